/*
 * Immutable pairing of a question's integer id with its answer text.
 */
package uni.huilefu.bean

data class UpdateFamilyMessageTestListData(
    val questionId: Int,
    val answer: String
)
