/*
 * One reply entry with its id, name, reply content and time; selected is held as a String.
 */
package uni.huilefu.bean

data class FamilyConsultantReceivedQuestionData(
    val id: Int,
    val name: String,
    val reply_content: String,
    val reply_datetime: String,
    val selected: String
)
