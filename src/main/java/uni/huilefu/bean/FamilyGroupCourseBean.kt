/*
 * Wraps courseList, a read-only list of FamilyGroupCourseData entries.
 */
package uni.huilefu.bean

data class FamilyGroupCourseBean(
    val courseList: List<FamilyGroupCourseData>
)
