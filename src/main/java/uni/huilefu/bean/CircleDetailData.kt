/*
 * Holds one circle post's detail as non-null fields; id and userId are Strings, while comments,
 * likes and the other numeric fields are Int.
 */
package uni.huilefu.bean

data class CircleDetailData(
    val attr1: String,
    val attr2: String,
    val author: String,
    val comments: Int,
    val dateline: String,
    val deleted: Int,
    val fid: Int,
    val id: String,
    val invisible: Int,
    val likes: Int,
    val message: String,
    val reader: Int,
    val statuses: Int,
    val stick: Int,
    val subject: String,
    val userId: String
)
