/*
 * Immutable value holder for one course: names, image, price, dates, counts and a video link typed
 * as Any, so any shape is accepted.
 */
package uni.huilefu.bean

data class BeautifulDirectoryData(
    val attr1: Int,
    val attr3: Int,
    val attr4: Int,
    val code: String,
    val courseImg: String,
    val courseName: String,
    val ecommended: Int,
    val hours: String,
    val id: Int,
    val isPay: Int,
    val orders: Int,
    val price: Double,
    val pubDate: String,
    val score: Int,
    val studyNum: Int,
    val teachers: Int,
    val videoLink: Any,
    val brief : String
)
