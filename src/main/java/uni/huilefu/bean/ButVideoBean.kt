/*
 * Wraps a list of ButVideoData items with an integer status and an error message.
 */
package uni.huilefu.bean

data class ButVideoBean(
    val data: List<ButVideoData>,
    val errmsg: String,
    val status: Int
)
