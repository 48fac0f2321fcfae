/*
 * Holds one page of rows with page position, size and totals.
 */
package uni.huilefu.bean

data class BeautifulCourseComingList(
    val currentPage: Int,
    val pageCount: Int,
    val pageSize: Int,
    val rowList: List<BeautifulCourseComingRow>,
    val totalRows: Int
)
