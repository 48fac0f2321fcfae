/*
 * Wraps one BeautifulCourseComingList; despite its name, the field list is not a collection.
 */
package uni.huilefu.bean

data class BeautifulCourseComingData(
    val list: BeautifulCourseComingList
)
