/*
 * Holds one catalogue entry of a group's detail; every property is read-only except isPlaying.
 */
package uni.huilefu.bean

/**
 * isPlaying defaults to false and sits in the constructor, so toggling it changes equals and
 * hashCode results.
 */
data class NumberGroupDetailCatalogue(
    val attr1: Int,
    val attr2: String,
    val attr3: Int,
    val attr4: Int,
    val brief: String,
    val catalogueId: Int,
    val code: String,
    val course_img: String,
    val course_name: String,
    val help: Any,
    val hours: String,
    val id: Int,
    val is_pay: Int,
    val light: String,
    val orders: Int,
    val price: Double,
    val pub_date: String,
    val study_num: Int,
    val summary: Any,
    val teachers: Int,
    val value_harvest: String,
    val what_to_study_brief: Any,
    val why_study: Any,
    var isPlaying: Boolean = false
)
