/*
 * Immutable record tying a target id and time string to a user.
 */
package uni.huilefu.bean

data class GoodHabitDetailTarget(
    val deleted: Int,
    val id: Int,
    val targetId: Int,
    val time: String,
    val userId: Int
)
