/*
 * Paged comment result: one page's entries plus total page and row counts.
 */
package uni.huilefu.bean

data class BeautifulCommentBean(
    val list: List<BeautifulCommentData>,
    val totalPage: Int,
    val totalRows: Int
)
