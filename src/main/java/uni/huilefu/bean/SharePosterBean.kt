/*
 * Holds one course's poster details, with bg_img listing the background images as SharePosterData
 * entries.
 */
package uni.huilefu.bean

data class SharePosterBean(
    val course_id: String,
    val create_time: String,
    val course_name: String,
    val course_img: String,
    val desc: String,
    val id: String,
    val bg_img: List<SharePosterData>,
    val sort: String,
    val update_time: String,
    val wx_url: String
)
