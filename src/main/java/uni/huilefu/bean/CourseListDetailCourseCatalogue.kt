/*
 * Holds one course's catalogue entry as an immutable value, including its cover image, hours,
 * price, sale time and enrolled count. Being a data class, two instances with the same fields
 * compare equal.
 */
package uni.huilefu.bean

/**
 * Every property is read-only and declared non-null; the Any-typed fields accept a value of any
 * shape.
 */
data class CourseListDetailCourseCatalogue(
    val attr1: Int,
    val attr2:String,
    val attr3: Int,
    val attr4: Int,
    val brief: String,
    val code: String,
    val type: Int,
    val courseImg: String,     //课程封面
    val courseIntroduce: String,
    val courseName:String,
    val ecommended: Int,
    val courseType: Int,
    val help: Any,
    val hours: String,           //学时
    val headImg:String,
    val id: Int,
    val isPay: Int,
    val orders: Int,
    val price: Double,  //课程费用
    val pubDate: String, // 销售时间
    val score: Double,
    val shelvesStatus: Int,
    val studyNum: Int, //已报数量
    val summary: Any,
    val teachers: Int,
    val videoLink: Any,
    val  whatToStudyBrief: Any,
    val whyStudy: Any
)
