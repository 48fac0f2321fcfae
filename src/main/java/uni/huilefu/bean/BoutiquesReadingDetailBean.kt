/*
 * Wraps a single detail record in a field named list, not in a collection.
 */
package uni.huilefu.bean

data class BoutiquesReadingDetailBean(
    val list: BoutiquesReadingDetail
)
