/*
 * Callbacks that report a choice as a Boolean or a short answer as text.
 */
package uni.huilefu.bean

interface OnCourseTestQuestionListener {
    fun selectQuestion(select: Boolean)

    fun shortQuestion(answer: String)
}
