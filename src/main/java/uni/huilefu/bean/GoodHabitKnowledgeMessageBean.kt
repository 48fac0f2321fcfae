/*
 * Wraps a read-only list of GoodHabitKnowledgeMessageData items under the name list.
 */
package uni.huilefu.bean

data class GoodHabitKnowledgeMessageBean(
    val list: List<GoodHabitKnowledgeMessageData>
)
