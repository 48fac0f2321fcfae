/*
 * Holds one teacher comment as three strings, with the score kept as text.
 */
package uni.huilefu.bean

data class BeautifulCommentTeacher(
    val speechId: String,
    val discuss: String,
    val score: String
)
