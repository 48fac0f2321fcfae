/*
 * Same seven fields as GoodHabitKnowledgeData, but a distinct type, so the two aren't
 * interchangeable.
 */
package uni.huilefu.bean

data class GoodHabitKnowledgeMessageData(
    val addDate: String,
    val classifyId: Int,
    val content: String,
    val deleted: Int,
    val id: Int,
    val image: String,
    val title: String
)
