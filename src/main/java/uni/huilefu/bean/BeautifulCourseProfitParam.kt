/*
 * Paging request for profits, where pageSize defaults to ten when omitted.
 */
package uni.huilefu.bean

data class BeautifulCourseProfitParam(
    val pageNumber: Int,
    val pageSize: Int = 10,
)
