/*
 * Groups two ids, a section id, an integer price, the purchased string and a playback URL into one
 * read-only value.
 */
package uni.huilefu.bean

data class LivingHistoryClickData(
    val classifyId: Int,
    val courseId: Int,
    val price: Int,
    val purchased: String,
    val sectionId: Int,
    val playbackUrl: String
)
