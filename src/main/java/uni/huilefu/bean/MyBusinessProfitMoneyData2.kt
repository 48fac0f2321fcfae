/*
 * Holds one page of rows with its page number, page count, page size and total row count.
 */
package uni.huilefu.bean

data class MyBusinessProfitMoneyData2(
    val currentPage: Int,
    val pageCount: Int,
    val pageSize: Int,
    val rowList: List<MyBusinessProfitMoneyData2Row>,
    val totalRows: Int
)
