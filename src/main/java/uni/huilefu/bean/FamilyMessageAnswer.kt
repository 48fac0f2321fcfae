/*
 * Holds one answer alongside its question's body text and integer id.
 */
package uni.huilefu.bean

data class FamilyMessageAnswer(
    val answer: String,
    val question_body: String,
    val question_id: Int
)
