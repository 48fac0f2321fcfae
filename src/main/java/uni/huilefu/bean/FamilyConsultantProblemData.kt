/*
 * Describes one question: its content, asker, answerer, creation time, status and amount, with the
 * user ids kept as Int.
 */
package uni.huilefu.bean

data class FamilyConsultantProblemData(
    val amount: Double,
    val creationDatetime: String,
    val questionContent: String,
    val questionUserName: String,
    val questionerUserId: Int,
    val status: String,
    val zxsQuestionId: String,
    val zxsUserId: Int,
    val zxsUserName: String
)
