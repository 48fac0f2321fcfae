/*
 * Immutable holder of five non-null strings, so every field needs a value at construction.
 */
package uni.huilefu.bean

data class MillionSpeech(
    val name: String,
    val phone: String,
    val city: String,
    val attr1: String,
    val attr2: String,
)
