/*
 * Immutable data class for one course record, covering location, teacher, price, dates, media and
 * ratings; Kotlin generates equals, hashCode, copy and toString from all its constructor
 * properties.
 */
package uni.huilefu.bean

/**
 * No property has a default, so every argument must be supplied; the Any-typed ones accept any
 * non-null value.
 */
data class BeautifulCourseSelectNewRow(
    val cityName: String,
    val teacherName: String,
    val address: String,
    val attr1: Int,
    val attr2: String,
    val attr3: Any,
    val attr4: Any,
    val brief: String,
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
    val orders: Int,
    val price: Double,
    val pub_date: String,
    val region_id: Int,
    val remark: Any,
    val score: Double,
    val shelves_status: Int,
    val speech_id: Int,
    val start_date: String,
    val study_num: Int,
    val summary: Any,
    val teachers: Int,
    val value_harvest: Any,
    val video_link: String,
    val what_to_study_brief: Any,
    val why_study: Any
)
