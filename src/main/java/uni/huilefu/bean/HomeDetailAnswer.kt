/*
 * Pairs a question id and body with an untyped answer value.
 */
package uni.huilefu.bean

data class HomeDetailAnswer(
    val answer: Any,
    val question_body: String,
    val question_id: Int
)
