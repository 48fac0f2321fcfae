/*
 * Immutable data class holding one posted entry: author avatar and name, content, image, time and
 * target id.
 */
package uni.huilefu.bean

data class GoodHabitActionListData(
    val avatar: String,
    val content: String,
    val deleted: Int,
    val id: Int,
    val image: String,
    val targetId: Int,
    val time: String,
    val userId: Int,
    val username: String
)
