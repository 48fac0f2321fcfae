/*
 * Immutable summary of one indexed course; endDate and remark are typed Any, so each takes any
 * non-null value.
 */
package uni.huilefu.bean

data class BeautifulIndexData(
    val id: Int,
    val brief: String,
    val courseImg: String,
    val courseName: String,
    val endDate: Any,
    val hours: String,
    val price: Double,
    val remark: Any,
    val score: Double,
    val startDate: String,
    val teacherName: String,
    val pubDate: String
)
