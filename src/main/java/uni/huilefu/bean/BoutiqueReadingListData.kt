/*
 * Immutable list item where id and is_reward are integers while comment, click and favor are held
 * as strings.
 */
package uni.huilefu.bean

data class BoutiqueReadingListData(
    val id: Int,
    val old_title: String,
    val title: String,
    val thumb: String,
    val is_reward: Int,
    val comment: String,
    val click: String,
    val favor: String,
    val update_time: String
)
