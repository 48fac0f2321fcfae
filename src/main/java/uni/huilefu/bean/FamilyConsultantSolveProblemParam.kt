/*
 * Pairs a question id with the reply text submitted for that question.
 */
package uni.huilefu.bean

data class FamilyConsultantSolveProblemParam(
        val questionId: String,
        val replyContent: String
)
