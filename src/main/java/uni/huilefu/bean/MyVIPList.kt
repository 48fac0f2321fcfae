/*
 * Carries one page of rows plus its paging numbers and total.
 */
package uni.huilefu.bean

data class MyVIPList(
    val currentPage: Int,
    val pageCount: Int,
    val pageSize: Int,
    val rowList: List<MyVIPRow>,
    val totalRows: Int
)
