/*
 * Pairs a required lesson id with an optional speech id.
 */
package uni.huilefu.bean

data class FilterParam(
    val lessonId: String,
    val speechId: String?,
)
