/*
 * Holds one page of consultant problem records together with the page number, page size, page
 * count and total row count.
 */
package uni.huilefu.bean

data class FamilyConsultantProblemBean(
    val currentPage: Int,
    val pageCount: Int,
    val pageSize: Int,
    val rowList: List<FamilyConsultantProblemData>,
    val totalRows: Int
)
