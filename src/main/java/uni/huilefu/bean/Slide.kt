/*
 * Holds one slide's name, content, url and link, plus Int deleted and status fields.
 */
package uni.huilefu.bean

data class Slide(
    val content: String,
    val deleted: Int,
    val id: Int,
    val link: String,
    val name: String,
    val status: Int,
    val url: String
)
