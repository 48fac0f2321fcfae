/*
 * Bundles four lists of clock, habit, report and target items into one immutable value.
 */
package uni.huilefu.bean

data class GoodHabitRecordData(
    val clock: List<GoodHabitRecordClock>,
    val habit: List<GoodHabitRecordHabit>,
    val report: List<GoodHabitRecordReport>,
    val target: List<GoodHabitRecordTarget>
)
