/*
 * Immutable record of a target item: ids, text, image and integer flags.
 */
package uni.huilefu.bean

data class Target(
    val classifyId: Int,
    val content: String,
    val deleted: Int,
    val id: Int,
    val image: String,
    val isUser: Int,
    val title: String
)
