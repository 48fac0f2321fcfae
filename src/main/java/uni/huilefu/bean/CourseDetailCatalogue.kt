/*
 * Holds one course record as an immutable data class; Kotlin generates equals, hashCode, copy and
 * toString, and no field is checked or converted.
 */
package uni.huilefu.bean

data class CourseDetailCatalogue(
    val attr1: String,
    val attr2: String,
    val attr3: String,
    val attr4: String,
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
    val teachers: Int
)
