/*
 * Pairs a project id with one student's photo URL and written understanding.
 */
package uni.huilefu.bean

data class CourseListDetailStudentShow(
    val projectId: Int,
    val studentPictureUrl: String, // 学员照片
    val studentUnderstanding: String ,// 学员理解
)
