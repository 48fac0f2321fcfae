/*
 * One course entry. Only isPlaying can be reassigned, and it defaults to false.
 */
package uni.huilefu.bean

data class FamilyGroupCourseData(
    val course_name: String,
    val id: Int,
    val selected: Int,
    var isPlaying: Boolean = false
)
