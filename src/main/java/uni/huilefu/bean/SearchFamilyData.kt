/*
 * Holds one record as twenty immutable, non-null properties; flags and sex are Int, and price is a
 * Double.
 */
package uni.huilefu.bean

/**
 * equals, hashCode and copy cover all twenty properties.
 */
data class SearchFamilyData(
    val attr2: String,
    val attr4: String,
    val attr6: String,
    val avatar: String,
    val baseId: String,
    val clubFlag: Int,
    val createdTime: String,
    val familyFlag: Int,
    val fuserId: String,
    val generalizeCode: String,
    val id: String,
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
