/*
 * Same fields as GoodHabitTabData, except that id and pid are strings here.
 */
package uni.huilefu.bean

data class GoodHabitTargetTabData(
    val deleted: Int,
    val id: String,
    val level: Int,
    val name: String,
    val pid: String,
)
