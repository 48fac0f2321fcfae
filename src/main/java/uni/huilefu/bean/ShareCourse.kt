/*
 * Holds an Int id and three strings, compared by value.
 */
package uni.huilefu.bean

data class ShareCourse(
    val id: Int,
    val name: String,
    val path: String,
    val dec: String,
)
