/*
 * Tab entry whose id is a String, unlike the Int ids elsewhere, alongside level and pid.
 */
package uni.huilefu.bean

data class GoodHabitKnowledgeTabData(
    val deleted: Int,
    val id: String,
    val level: Int,
    val name: String,
    val pid: Int
)
