/*
 * Immutable entry holding three integer ids, a deleted Int and a time string.
 */
package uni.huilefu.bean

data class GoodHabitRecordTarget(
    val deleted: Int,
    val id: Int,
    val targetId: Int,
    val time: String,
    val userId: Int
)
