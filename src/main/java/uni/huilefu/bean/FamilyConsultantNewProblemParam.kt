/*
 * Holds a question's text, the consultant id as a string, and an Int amount that is 0 unless a
 * caller passes another value.
 */
package uni.huilefu.bean

data class FamilyConsultantNewProblemParam(
    val questionContent: String,
    val zxsUserId: String,
    val amount: Int = 0
)
