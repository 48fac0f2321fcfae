/*
 * Read-only row of seven fields, carrying a targetId alongside its own id and userId.
 */
package uni.huilefu.bean

data class GoodHabitRecordHabit(
    val deleted: Int,
    val id: Int,
    val image: String,
    val isDetail: Int,
    val targetId: Int,
    val title: String,
    val userId: Int
)
