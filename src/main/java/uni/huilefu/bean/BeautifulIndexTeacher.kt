/*
 * Holds one teacher entry; introduce is typed Any, so its value type is unchecked.
 */
package uni.huilefu.bean

data class BeautifulIndexTeacher(
    val avatar: String,
    val id: Int,
    val introduce: Any,
    val name: String
)
