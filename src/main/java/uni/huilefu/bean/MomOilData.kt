/*
 * Immutable record of an Int id and four strings; price is kept as text.
 */
package uni.huilefu.bean

data class MomOilData(
    val id: Int,
    val name: String,
    val price: String,
    val teacher: String,
    val dec: String
)
