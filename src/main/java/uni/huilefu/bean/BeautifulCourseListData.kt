/*
 * Holds one course entry as returned data: ids, schedule strings, price, score, teacher and
 * address, with remark typed Any.
 */
package uni.huilefu.bean

data class BeautifulCourseListData(
    val speechId: Int,
    val beautifulId: Int,
    val brief: String,
    val catalogueId: Int,
    val courseImg: String,
    val courseName: String,
    val endDate: String,
    val hours: String,
    val price: Double,
    val remark: Any,
    val score: Double,
    val startDate: String,
    val teacherName: String,
    val address: String,
    val avatar: String
)
