/*
 * Holds one batch of list items alongside integer count and pageNum values.
 */
package uni.huilefu.bean

data class BoutiqueReadingListBean(
    val list: List<BoutiqueReadingListData>,
    val count: Int,
    val pageNum: Int
)
