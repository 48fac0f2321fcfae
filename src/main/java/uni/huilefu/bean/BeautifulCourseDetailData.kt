/*
 * Immutable record of one course's full details; the generated equals, hashCode and copy cover all
 * twenty-four constructor fields.
 */
package uni.huilefu.bean

/**
 * Four fields are typed Any, so readers must cast them before typed use.
 */
data class BeautifulCourseDetailData(
    val attr1: Int,
    val attr2: String,
    val attr3: Int,
    val attr4: Int,
    val brief: String,
    val code: String,
    val courseImg: String,
    val courseName: String,
    val help: Any,
    val hours: String,
    val id: Int,
    val isPay: Int,
    val light: Any,
    val orders: Int,
    val price: Double,
    val pubDate: String,
    val score: Double,
    val studyNum: Int,
    val summary: String,
    val teachers: Int,
    val valueHarvest: Any,
    val whatToStudyBrief: Any,
    val whyStudy: String,
    val videoLink: String
)
