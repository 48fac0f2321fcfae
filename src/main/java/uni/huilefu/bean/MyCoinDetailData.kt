/*
 * Wraps a list of detail entries with the total page and row counts.
 */
package uni.huilefu.bean

data class MyCoinDetailData(
    val lists: List<MyCoinDetailLists>,
    val totalPage: Int,
    val totalRows: Int
)
