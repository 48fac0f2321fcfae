/*
 * Immutable course record: ids and counts are Ints, price and score are Doubles, and several
 * fields are typed Any.
 */
package uni.huilefu.bean

data class MomTeacherData(
    val attr1: Int,
    val attr2: String,
    val attr3: Int,
    val attr4: Int,
    val brief: String,
    val code: String,
    val courseImg: String,
    val courseName: String,
    val ecommended: Int,
    val help: Any,
    val hours: String,
    val id: Int,
    val isPay: Int,
    val orders: Int,
    val price: Double,
    val pubDate: String,
    val score: Double,
    val shelvesStatus: Int,
    val studyNum: Int,
    val summary: Any,
    val teachers: Int,
    val videoLink: Any,
    val whatToStudyBrief: Any,
    val whyStudy: Any
)
