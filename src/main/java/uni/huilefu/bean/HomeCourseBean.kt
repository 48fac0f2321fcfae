/*
 * Wraps one list of HomeCourseData records in a single property.
 */
package uni.huilefu.bean

data class HomeCourseBean(
    val list: List<HomeCourseData>
)
