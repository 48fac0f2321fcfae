/*
 * Immutable pairing of an integer couId with a name string.
 */
package uni.huilefu.bean

data class AllCateGoriesTagData(
    val couId: Int,
    val name: String
)
