/*
 * Wraps a single question id string that may be null.
 */
package uni.huilefu.bean

data class FamilyConsultantNewProblemData(val zxsQuestionId: String?)
