/*
 * Groups a course detail's catalogue, comment, section and teacher parts into one value.
 */
package uni.huilefu.bean

data class CourseDetailData(
    val catalogue: CourseDetailCatalogue,
    val comment: CourseDetailComment,
    val section: CourseDetailSection,
    val teacher: CourseDetailTeacher
)
