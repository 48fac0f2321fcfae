/*
 * Holds one question record: its content, amount, status and creation time, plus the asker's and
 * the consultant's ids and names; the consultant's name is typed Any, so it has no fixed type.
 */
package uni.huilefu.bean

data class FamilyConsultantMyProblemData(
    val amount: Double,
    val creationDatetime: String,
    val questionContent: String,
    val questionUserName: String,
    val questionerUserId: Int,
    val status: String,
    val zxsQuestionId: String,
    val zxsUserId: Int,
    val zxsUserName: Any
)
