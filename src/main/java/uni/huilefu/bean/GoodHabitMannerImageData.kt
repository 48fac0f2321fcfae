/*
 * Plain class, not a data class, so equality is by identity; only select is mutable and starts
 * false.
 */
package uni.huilefu.bean

class GoodHabitMannerImageData(
    val deleted: Int,
    val id: Int,
    val url: String,
    var select: Boolean = false
)
