/*
 * Carries the single question id used to request that question's replies.
 */
package uni.huilefu.bean

data class FamilyConsultantReceivedQuestionParam(
    val questionId: String
)
