/*
 * Flat account record with name, nickname, avatar, mobile, password, sex and several integer
 * flags; every property is val, so changing one needs copy().
 */
package uni.huilefu.bean

data class ChangeMessageData(
    val attr2: String,
    val attr4: String,
    val avatar: String,
    val baseId: String,
    val clubFlag: Int,
    val createdTime: String,
    val familyFlag: Int,
    val fuserId: String,
    val generalizeCode: String,
    val id: Int,
    val integral: Int,
    val mobile: String,
    val name: String,
    val nickName: String,
    val password: String,
    val price: Double,
    val relation: String,
    val sex: Int,
    val teacherId: Int
)
