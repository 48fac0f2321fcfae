/*
 * Holds one page of question records together with the page number, page size, page count and
 * total row count.
 */
package uni.huilefu.bean

data class FamilyConsultantMyProblemBean(
    val currentPage: Int,
    val pageCount: Int,
    val pageSize: Int,
    val rowList: List<FamilyConsultantMyProblemData>,
    val totalRows: Int
)
