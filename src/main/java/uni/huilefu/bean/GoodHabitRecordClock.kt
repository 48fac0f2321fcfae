/*
 * Groups a list of GoodHabitRecord entries under a single id, name and icon.
 */
package uni.huilefu.bean

data class GoodHabitRecordClock(
    val icon: String,
    val id: Int,
    val name: String,
    val records: List<GoodHabitRecord>
)
