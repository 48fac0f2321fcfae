/*
 * Wraps one page of course orders with page and row totals.
 */
package uni.huilefu.bean

data class BeautifulCourseOrderDateBean(
    val list: List<BeautifulCourseOrderData>,
    val totalPage: Int,
    val totalRows: Int
)
