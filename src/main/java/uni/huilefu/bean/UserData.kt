/*
 * Immutable user profile record; the data class supplies value equality, hashCode, toString and
 * copy over all twenty-one fields.
 */
package uni.huilefu.bean

/**
 * Fields typed Any still reject null.
 */
data class UserData(
    val area: Any,
    val attr2: String,
    val attr4: String,
    val avatar: String,
    val city: Any,
    val clubFlag: Int,
    val createdTime: String,
    val familyFlag: Int,
    val generalizeCode: String,
    val id: Int,
    val integral: Int,
    val jwtToken: Any,
    val mobile: String,
    val name: String,
    val nickName: String,
    val pid: Any,
    val province: Any,
    val relation: String,
    val sex: Int,
    val updatedTime: String,
    val wxOpenId: Any
)
