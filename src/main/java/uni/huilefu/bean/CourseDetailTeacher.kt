/*
 * Immutable record of an id, a name and attr1; equality compares all three.
 */
package uni.huilefu.bean

data class CourseDetailTeacher(
    val attr1: String,
    val id: Int,
    val name: String
)
