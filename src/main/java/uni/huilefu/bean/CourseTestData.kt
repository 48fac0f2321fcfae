/*
 * Immutable record holding an id, a name, a type and an Int deleted field.
 */
package uni.huilefu.bean

data class CourseTestData(
    val deleted: Int,
    val id: Int,
    val name: String,
    val type: Int
)
