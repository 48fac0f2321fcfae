/*
 * One reading entry: a numeric id, with name and sort kept as strings.
 */
package uni.huilefu.bean

data class BoutiqueReadingData(
    val id: Int,
    val name: String,
    val sort: String
)
