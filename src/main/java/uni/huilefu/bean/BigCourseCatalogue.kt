/*
 * Holds one catalogue course entry as immutable values: price, score, study count, image and video
 * links, and numeric status flags.
 */
package uni.huilefu.bean

data class BigCourseCatalogue(
    val attr1: Int,
    val attr2: String,
    val attr3: Any,
    val attr4: Any,
    val brief: String,
    val catalogueId: Int,
    val code: String,
    val courseName: String,
    val course_img: String,
    val course_name: String,
    val ecommended: Int,
    val help: Any,
    val hours: String,
    val id: Int,
    val is_pay: Int,
    val light: Any,
    val orders: Int,
    val price: Double,
    val pub_date: String,
    val score: Double,
    val shelves_status: Int,
    val study_num: Int,
    val summary: Any,
    val teachers: Int,
    val value_harvest: Any,
    val video_link: String,
    val what_to_study_brief: Any,
    val why_study: Any
)
