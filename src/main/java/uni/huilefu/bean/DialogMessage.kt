/*
 * Pairs a dialog title with an image path, both as strings.
 */
package uni.huilefu.bean

data class DialogMessage(
    val title : String,  //标题
    val imageUrl : String //图片路径
)
