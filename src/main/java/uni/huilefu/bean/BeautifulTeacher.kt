/*
 * Only couId is required; page defaults to 1, limit to 100, keywords empty.
 */
package uni.huilefu.bean

data class BeautifulTeacher (
    val couId: Int,
    val page: Int = 1,
    val keywords: String = "",
    val limit: Int = 100
)
