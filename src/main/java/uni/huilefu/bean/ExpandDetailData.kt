/*
 * Immutable value class for one course's details, such as name, image, price, hours and study
 * count; every field is non-null.
 */
package uni.huilefu.bean

data class ExpandDetailData(
    val attr1: Int,
    val attr2: String,
    val attr3: Int,
    val attr4: Int,
    val brief: String,
    val code: String,
    val courseImg: String,
    val courseName: String,
    val hours: String,
    val id: Int,
    val isPay: Int,
    val light: String,
    val orders: Int,
    val price: Double,
    val pubDate: String,
    val studyNum: Int,
    val summary: String,
    val teachers: Int
)
