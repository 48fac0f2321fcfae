/*
 * Wraps a single preset sentence string as a read-only value.
 */
package uni.huilefu.bean

data class PublicPunchCard21SignInListSentenceData(
    // 项目预设金句
    val sentence: String
)
