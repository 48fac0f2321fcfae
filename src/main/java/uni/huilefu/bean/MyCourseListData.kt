package uni.huilefu.bean

/**
 * 我的课程列表数据类
 *
 */
data class MyCourseListData(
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
