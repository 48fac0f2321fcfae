/*
 * Immutable record of one course's summary; endDate and startDate are typed Any, so they accept
 * any value type.
 */
package uni.huilefu.bean

data class BeautifulCourseData(
    val beautifulId: Int,
    val brief: String,
    val catalogueId: Int,
    val courseImg: String,
    val courseName: String,
    val endDate: Any,
    val hours: String,
    val price: Double,
    val remark: String,
    val score: Double,
    val startDate: Any,
    val teacherName: String
)
