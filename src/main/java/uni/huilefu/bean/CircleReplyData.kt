/*
 * Immutable record of one reply: comment text, author details, and its pid and postId links.
 */
package uni.huilefu.bean

data class CircleReplyData(
    val author: String,
    val authorid: Int,
    val commentContent: String,
    val dateline: String,
    val deleted: Int,
    val headImg: String,
    val id: Int,
    val pid: Int,
    val postId: Int,
    val status: Int,
)
