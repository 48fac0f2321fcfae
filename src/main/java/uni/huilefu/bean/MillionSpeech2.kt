/*
 * Immutable record of six non-null strings, including a phone and a city.
 */
package uni.huilefu.bean

data class MillionSpeech2(
    val attr1: String,
    val phone: String,
    val city: String,
    val attr3: String,
    val attr2: String,
    val attr8: String
)
