/*
 * Asks for one page of questions by page number; pageSize is 20 unless a caller passes another
 * value.
 */
package uni.huilefu.bean

data class FamilyConsultantMyProblemParam(
    val pageNumber: Int,
    val pageSize: Int = 20
)
