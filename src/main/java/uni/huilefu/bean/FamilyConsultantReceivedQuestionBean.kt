/*
 * Wraps a list of received question replies; the wrapper adds no paging fields.
 */
package uni.huilefu.bean

data class FamilyConsultantReceivedQuestionBean(
    val list: List<FamilyConsultantReceivedQuestionData>
)
