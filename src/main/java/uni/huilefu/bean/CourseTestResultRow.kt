/*
 * Holds one row with an invest code, ids, and start and end time strings.
 */
package uni.huilefu.bean

data class CourseTestResultRow(
    val endTime: String,
    val id: Int,
    val investCode: String,
    val investId: Int,
    val startTime: String,
    val typetblId: Int
)
