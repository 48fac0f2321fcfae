/*
 * Same shape as GoodHabitRecordClock, except that records is untyped, a List<Any>.
 */
package uni.huilefu.bean

data class GoodHabitRecordReport(
    val icon: String,
    val id: Int,
    val name: String,
    val records: List<Any>
)
