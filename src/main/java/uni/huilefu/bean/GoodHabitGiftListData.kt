/*
 * Immutable gift record with name, image, count, type code and owning target.
 */
package uni.huilefu.bean

data class GoodHabitGiftListData(
    val deleted: Int,
    val id: Int,
    val image: String,
    val name: String,
    val num: Int,
    val targetId: Int,
    val time: String,
    val type: Int,
    val userId: Int
)
