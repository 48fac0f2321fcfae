/*
 * Holds one habit record; select is mutable, defaults false and counts in equals and hashCode.
 */
package uni.huilefu.bean

data class GoodHabitDetailHabit(
    val deleted: Int,
    val id: Int,
    val image: String,
    val isDetail: Int,
    val targetId: Int,
    val title: String,
    val userId: String,
    var select : Boolean = false
)
