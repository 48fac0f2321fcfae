/*
 * Read-only record pairing a date string with an integer hId and a status string.
 */
package uni.huilefu.bean

data class GoodHabitRecord(
    val date: String,
    val hId: Int,
    val status: String
)
