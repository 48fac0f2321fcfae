/*
 * Carries an id, discuss text and score, all three kept as strings.
 */
package uni.huilefu.bean

data class BeautifulSendDiscuss(
    val beautifulId: String,
    val discuss: String,
    val score: String
)
