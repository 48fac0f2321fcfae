/*
 * Single comment entry with creation time, text, numeric score and author name.
 */
package uni.huilefu.bean

data class BeautifulCommentData(
    val createTime: String,
    val discuss: String,
    val score: Double,
    val userName: String
)
