/*
 * Holds one video record: its id, type, content text, video URL and integer deleted marker.
 */
package uni.huilefu.bean

data class ButVideoData(
    val content: String,
    val deleted: Int,
    val id: Int,
    val type: Int,
    val videoUrl: String
)
