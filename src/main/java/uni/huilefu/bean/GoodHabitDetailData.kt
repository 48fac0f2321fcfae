/*
 * Groups gift, habit, list and target records; gift elements are untyped Any.
 */
package uni.huilefu.bean

data class GoodHabitDetailData(
    val gift: List<Any>,
    val habit: List<GoodHabitDetailHabit>,
    val list: List<GoodHabitDetailList>,
    val target: List<GoodHabitDetailTarget>
)
