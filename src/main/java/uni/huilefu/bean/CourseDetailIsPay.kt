/*
 * Wraps a single flag telling whether the course was purchased.
 */
package uni.huilefu.bean

data class CourseDetailIsPay(
    val isPurchased: Boolean
)
