/*
 * Wraps a list of CircleListRow entries with a total that is stored apart from the list.
 */
package uni.huilefu.bean

data class CircleListData(
    val rows: List<CircleListRow>,
    val total: Int
)
