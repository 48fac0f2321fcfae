/*
 * Holds a list of tag entries, each pairing a couId with a name.
 */
package uni.huilefu.bean

data class AllCateGoriesTagBean(
    val theMap: List<AllCateGoriesTagData>
)
