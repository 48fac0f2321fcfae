/*
 * Wraps a list of question answers in a single immutable object.
 */
package uni.huilefu.bean

data class UpdateFamilyMessageTestListDataParam(
    val answerList: List<UpdateFamilyMessageTestListData>
)
