/*
 * Holds an evaluation sentence plus changeTxt, which stays writable after construction.
 */
package uni.huilefu.bean

data class PublicPunchCard21EvaluationData(
    val sentence: String,
    var changeTxt: String = ""
)
