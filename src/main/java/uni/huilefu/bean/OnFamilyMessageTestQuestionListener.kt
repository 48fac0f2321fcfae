/*
 * Reports a choice's selected state, id and answer string, or a short-answer string.
 */
package uni.huilefu.bean

interface OnFamilyMessageTestQuestionListener {

    fun selectQuestion(isSelect: Boolean, id:Int,answer: String)

    fun shortQuestion(answer: String)
}
