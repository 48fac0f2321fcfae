/*
 * Immutable answer-result record; every field is a String except num.
 */
package uni.huilefu.bean

data class AnimalGangsAnswerData(
    val r_id: String,
    val rank: String,
    val fenshu: String,
    val use_time: String,
    val branch: String,
    val wrong_topic: String,
    val answer: String,
    val num: Int
)
