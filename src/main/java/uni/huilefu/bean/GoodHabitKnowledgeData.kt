/*
 * Immutable value holder for a titled knowledge item with content, image and classifyId.
 */
package uni.huilefu.bean

data class GoodHabitKnowledgeData(
    val addDate: String,
    val classifyId: Int,
    val content: String,
    val deleted: Int,
    val id: Int,
    val image: String,
    val title: String
)
