/*
 * Immutable record of string, numeric and untyped values with no behaviour beyond what a Kotlin
 * data class generates.
 */
package uni.huilefu.bean

/**
 * Four properties are typed Any, so readers must cast them before use; no property here is
 * nullable.
 */
data class ZhuangChangX11(
    val attr1: String,
    val attr2: String,
    val attr3: String,
    val attr4: String,
    val brief: String,
    val code: String,
    val courseImg: String,
    val courseName: String,
    val course_name: String,
    val help: Any,
    val hours: String,
    val id: Int,
    val couId: Int,
    val isPay: Int,
    val orders: Int,
    val price: Double,
    val pubDate: String,
    val studyNum: Int,
    val summary: Any,
    val teachers: Int,
    val whatToStudyBrief: Any,
    val whyStudy: Any,
    val sectionLink: String
)
