/*
 * Wraps one list of BeautifulIndexTeacher items with total page and row counts.
 */
package uni.huilefu.bean

data class BeautifulIndexTeacherList(
    val list: List<BeautifulIndexTeacher>,
    val totalPage: Int,
    val totalRows: Int
)
