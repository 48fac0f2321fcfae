/*
 * Holds one item's fields as read-only values, and equality compares all eight fields.
 */
package uni.huilefu.bean

data class GoodHabitRecommendData(
    val classifyId: Int,
    val content: String,
    val counts: Int,
    val deleted: Int,
    val id: String,
    val image: String,
    val isUser: Int,
    val title: String
)
