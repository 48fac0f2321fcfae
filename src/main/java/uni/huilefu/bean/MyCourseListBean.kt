/*
 * Pairs a list of course rows with an integer total count.
 */
package uni.huilefu.bean

data class MyCourseListBean(
    val rows: List<MyCourseListData>,
    val total: Int
)
