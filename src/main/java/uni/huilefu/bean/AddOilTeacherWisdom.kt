/*
 * Has the same fields as AddOilTeacherLecture, plus a second image url, newImgUrl.
 */
package uni.huilefu.bean

data class AddOilTeacherWisdom(
    val height: Int,
    val imgUrl: String,
    val newImgUrl:String,
    val link: String,
    val title: String,
    val width: Int
)
