/*
 * Immutable row holding two integer counters alongside its own id and a userId.
 */
package uni.huilefu.bean

data class MealNumberRowData(
    val buyAudioNumber: Int,
    val buyVideoNumber: Int,
    val id: Int,
    val userId: Int
)
