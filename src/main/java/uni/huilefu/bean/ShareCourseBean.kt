/*
 * Pairs a share base URL with the list of ShareCourse entries it accompanies.
 */
package uni.huilefu.bean

data class ShareCourseBean(
    val shareBaseUrl: String,
    val shareCourses: List<ShareCourse>
)
