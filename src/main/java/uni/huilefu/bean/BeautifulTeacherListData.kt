/*
 * Same fields as BeautifulTeacherData, except introduce is Any and accepts any type.
 */
package uni.huilefu.bean

data class BeautifulTeacherListData(
    val avatar: String,
    val id: Int,
    val introduce: Any,
    val name: String
)
