/*
 * Wraps a list of course entries together with totalPage and totalRows counts.
 */
package uni.huilefu.bean

data class BeautifulCourseListBean(
    val list: List<BeautifulCourseListData>,
    val totalPage: Int,
    val totalRows: Int
)
