/*
 * Holds an image URL paired with its integer width and height.
 */
package uni.huilefu.bean

data class AppIntroduceData(
    val width: Int,
    val height: Int,
    val imgUrl: String
)
