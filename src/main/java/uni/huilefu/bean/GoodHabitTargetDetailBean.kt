/*
 * Groups a list of Habit records together with a list of Target records.
 */
package uni.huilefu.bean

data class GoodHabitTargetDetailBean(
    val habit: List<Habit>,
    val target: List<Target>
)
