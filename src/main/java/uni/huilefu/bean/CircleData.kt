/*
 * Wraps a list of CircleRow entries with a total that is stored apart from the list.
 */
package uni.huilefu.bean

data class CircleData(
    val rows: List<CircleRow>,
    val total: Int
)
