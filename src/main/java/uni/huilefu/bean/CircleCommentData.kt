/*
 * Holds one circle comment as non-null fields; authorid is a String, while id, pid and postId are
 * Int.
 */
package uni.huilefu.bean

data class CircleCommentData(
    val author: String,
    val authorid: String,
    val commentContent: String,
    val dateline: String,
    val deleted: Int,
    val headImg: String,
    val id: Int,
    val pid: Int,
    val postId: Int,
    val status: Int
)
