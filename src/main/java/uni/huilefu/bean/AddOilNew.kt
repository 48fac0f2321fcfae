/*
 * Describes one entry: title, image url, smail, link, message, and integer width and height.
 */
package uni.huilefu.bean

data class AddOilNew(
    val height: Int,
    val imgUrl: String,
    val smail: String,
    val link: String,
    val message: AddOilMessage,
    val title: String,
    val width: Int
)
