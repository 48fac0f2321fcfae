/*
 * Holds a list of BigCourseCatalogue entries as one data-class value.
 */
package uni.huilefu.bean

data class BigCourseData(
    val catalogueList: List<BigCourseCatalogue>
)
