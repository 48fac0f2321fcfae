/*
 * Holds the title, image url, link and integer width and height of one entry.
 */
package uni.huilefu.bean

data class AddOilTeacherLecture(
    val height: Int,
    val imgUrl: String,
    val link: String,
    val title: String,
    val width: Int
)
