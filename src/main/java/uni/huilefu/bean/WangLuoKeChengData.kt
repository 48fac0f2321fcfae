/*
 * Holds one course's fields as a read-only, non-null value.
 */
package uni.huilefu.bean

/**
 * The properties help, summary, whatToStudyBrief and whyStudy are typed Any, so reading their
 * contents needs a cast or a type check.
 */
data class WangLuoKeChengData(
    val attr1: String,
    val attr2: String,
    val attr3: String,
    val attr4: String,
    val brief: String,
    val code: String,
    val courseImg: String,
    val courseName: String,
    val help: Any,
    val hours: Int,
    val id: Int,
    val isPay: Int,
    val orders: Int,
    val price: Double,
    val pubDate: String,
    val studyNum: Int,
    val summary: Any,
    val teachers: Int,
    val whatToStudyBrief: Any,
    val whyStudy: Any,
    val score: String
)
