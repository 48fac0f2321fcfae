/*
 * Holds the values of one course record in a read-only data class, with no behavior beyond what
 * Kotlin generates for data classes.
 */
package uni.huilefu.bean

/**
 * Every property is a non-null val with no default, so each one must be passed in when an instance
 * is built. Generated equals and hashCode compare all of them, and the Any-typed ones accept any
 * non-null value.
 */
data class BeautifulCourseComingRow(
    val address: String,
    val attr1: Int,
    val attr2: Any,
    val attr3: Any,
    val attr4: Any,
    val brief: String,
    val cityName: String,
    val code: String,
    val cou_id: Int,
    val course_img: String,
    val course_name: String,
    val created_time: String,
    val ecommended: Int,
    val end_date: String,
    val help: Any,
    val hours: String,
    val id: Int,
    val is_pay: Int,
    val light: Any,
    val orders: Any,
    val price: Double,
    val pub_date: String,
    val region_id: Int,
    val remark: Any,
    val score: Double,
    val shelves_status: Int,
    val speech_id: Int,
    val start_date: String,
    val study_num: Any,
    val summary: String,
    val teacherName: String,
    val teachers: Any,
    val value_harvest: Any,
    val video_link: String,
    val what_to_study_brief: Any,
    val why_study: Any
)
