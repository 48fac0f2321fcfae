/*
 * Immutable record linking a numeric couId to an imgUrl string and a title.
 */
package uni.huilefu.bean

data class HomeChildData(
    val couId: Int,
    val imgUrl: String,
    val title: String
)
