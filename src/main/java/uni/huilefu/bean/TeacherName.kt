/*
 * Immutable teacher name record holding an id, name, brief and attr1.
 */
package uni.huilefu.bean

data class TeacherName(
    val attr1: String,
    val brief: String,
    val id: Int,
    val name: String
)
