/*
 * Wraps one BeautifulCourseSelectNewList page, nesting it under the list property.
 */
package uni.huilefu.bean

data class BeautifulCourseSelectNewData(
    val list: BeautifulCourseSelectNewList
)
