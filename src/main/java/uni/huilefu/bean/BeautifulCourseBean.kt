/*
 * Holds one page of course data plus total page and row counts.
 */
package uni.huilefu.bean

data class BeautifulCourseBean(
    val list: List<BeautifulCourseData>,
    val totalPage: Int,
    val totalRows: Int
)
