/*
 * Immutable record linking a date string to habit, target and user ids.
 */
package uni.huilefu.bean

data class GoodHabitDetailList(
    val date: String,
    val deleted: Int,
    val habitId: Int,
    val targetId: Int,
    val userId: Int
)
