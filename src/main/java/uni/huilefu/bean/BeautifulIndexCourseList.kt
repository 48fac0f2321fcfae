/*
 * Holds a mutable list of course entries plus total page and row counts.
 */
package uni.huilefu.bean

data class BeautifulIndexCourseList(
    val list: MutableList<BeautifulIndexData>,
    val totalPage: Int,
    val totalRows: Int
)
