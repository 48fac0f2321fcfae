/*
 * Record tying userId, targetId and an image to a time string; data class gives value-based
 * equality.
 */
package uni.huilefu.bean

data class GoodHabitMannerData(
    val deleted: Int,
    val id: Int,
    val image: String,
    val tId: Int,
    val targetId: Int,
    val targetName: String,
    val time: String,
    val userId: Int
)
