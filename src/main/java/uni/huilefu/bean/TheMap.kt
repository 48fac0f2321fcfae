/*
 * Immutable record grouping a named list of FreeCourse entries under an integer couId.
 */
package uni.huilefu.bean

data class TheMap (
    val couId: Int,
    val list: List<FreeCourse>,
    val name: String
)
