/*
 * Immutable record of one expert: id, name, head image and two text fields.
 */
package uni.huilefu.bean

data class CourseListDetailExpert(
    val headImg: String,
    val id: Int,
    val introduction: String,
    val explain: String,
    val name: String //专家姓名
)
