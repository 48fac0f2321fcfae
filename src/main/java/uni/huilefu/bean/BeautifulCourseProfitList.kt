/*
 * One page of profit rows with page counters and a row total.
 */
package uni.huilefu.bean

data class BeautifulCourseProfitList(
    val currentPage: Int,
    val pageCount: Int,
    val pageSize: Int,
    val rowList: List<BeautifulCourseProfitRow>,
    val totalRows: Int
)
