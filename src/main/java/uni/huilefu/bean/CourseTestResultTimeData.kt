/*
 * Wraps a list of CourseTestResultRow entries together with an integer total.
 */
package uni.huilefu.bean

data class CourseTestResultTimeData(
    val rows: List<CourseTestResultRow>,
    val total: Int
)
