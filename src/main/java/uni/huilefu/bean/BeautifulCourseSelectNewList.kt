/*
 * Carries one page of BeautifulCourseSelectNewRow items plus current page, page count, page size
 * and total row count.
 */
package uni.huilefu.bean

data class BeautifulCourseSelectNewList(
    val currentPage: Int,
    val pageCount: Int,
    val pageSize: Int,
    val rowList: List<BeautifulCourseSelectNewRow>,
    val totalRows: Int
)
