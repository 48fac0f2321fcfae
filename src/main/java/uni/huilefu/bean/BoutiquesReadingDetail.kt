/*
 * Detail record with content; unlike the list item, favor here is an Int.
 */
package uni.huilefu.bean

data class BoutiquesReadingDetail(
    val id: Int,
    val old_title: String,
    val title: String,
    val click: String,
    val favor: Int,
    val content: String
)
