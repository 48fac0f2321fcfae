/*
 * Immutable entry combining avatar, mobile, name and relationName strings with integer id fields
 * and a deleted integer.
 */
package uni.huilefu.bean

data class MyHomeDetailData(
    val avatar: String,
    val changeId: Int,
    val deleted: Int,
    val familyTypeId: Int,
    val id: Int,
    val mobile: String,
    val name: String,
    val relationName: String,
    val userId: Int
)
