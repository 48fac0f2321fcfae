/*
 * Holds one teacher entry whose introduce field must be a String.
 */
package uni.huilefu.bean

data class BeautifulTeacherData(
    val avatar: String,
    val id: Int,
    val introduce: String,
    val name: String
)
