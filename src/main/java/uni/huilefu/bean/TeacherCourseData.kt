/*
 * Groups two course lists, where only the courses_520 entries have a specific type.
 */
package uni.huilefu.bean

data class TeacherCourseData(
    val courses_365: List<Any>,
    val courses_520: List<TeacherCourseCourses520>
)
