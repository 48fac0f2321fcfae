/*
 * Immutable data record for one circle list entry, carrying text fields, author, counters and
 * integer flags as plain values.
 */
package uni.huilefu.bean

data class CircleListRow(
    val attr1: String,
    val attr2: String,
    val author: String,
    val comments: Int,
    val dateline: String,
    val deleted: Int,
    val fid: Int,
    val id: Int,
    val invisible: Int,
    val likes: Int,
    val message: String,
    val reader: Int,
    val statuses: Int,
    val stick: Int,
    val subject: String,
    val userId: Int
)
