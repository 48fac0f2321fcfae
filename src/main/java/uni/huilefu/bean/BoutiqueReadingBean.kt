/*
 * Wraps a list of reading entries, each with an id, name and sort.
 */
package uni.huilefu.bean

data class BoutiqueReadingBean(
    val list: List<BoutiqueReadingData>
)
