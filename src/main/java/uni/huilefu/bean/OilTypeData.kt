/*
 * Immutable value that pairs an integer id with an image string.
 */
package uni.huilefu.bean

data class OilTypeData(
    val id: Int,
    val image: String
)
