/*
 * Immutable record pairing familyName and url strings with integer id, userId and deleted fields.
 */
package uni.huilefu.bean

data class MyHomeData(
    val deleted: Int,
    val familyName: String,
    val id: Int,
    val url: String,
    val userId: Int
)
