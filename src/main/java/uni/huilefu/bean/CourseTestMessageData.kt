/*
 * Holds a status string, an integer data value and a boolean rel flag.
 */
package uni.huilefu.bean

data class CourseTestMessageData(
    val status: String,
    val data: Int,
    val rel: Boolean
)
