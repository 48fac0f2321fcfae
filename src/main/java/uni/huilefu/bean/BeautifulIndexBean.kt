/*
 * Pairs a course page and a teacher list into one index payload.
 */
package uni.huilefu.bean

data class BeautifulIndexBean(
    val courseList: BeautifulIndexCourseList,
    val teacherList: BeautifulIndexTeacherList
)
