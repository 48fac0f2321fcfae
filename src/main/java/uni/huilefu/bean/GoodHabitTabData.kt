/*
 * Immutable record pairing a numeric id and parent pid with a level, name and deleted flag.
 */
package uni.huilefu.bean

data class GoodHabitTabData(
    val deleted: Int,
    val id: Int,
    val level: Int,
    val name: String,
    val pid: Int,
)
