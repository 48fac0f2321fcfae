package uni.huilefu.bean

/**
 * Describe 评论请求参数
 */
data class BeautifulComment(
    val speechId: Int,
    val page: Int = 1,
    val couId: String?,
    val limit: Int = 10
)
