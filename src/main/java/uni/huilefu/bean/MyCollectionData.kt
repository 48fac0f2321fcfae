/*
 * Holds one collection entry tying a user to a course, section, title and type.
 */
package uni.huilefu.bean

data class MyCollectionData(
    val couId: Int,
    val csId: Int,
    val csattr: String,
    val id: Int,
    val moddifyTime: String,
    val title: String,
    val type: Int,
    val userId: Int
)
