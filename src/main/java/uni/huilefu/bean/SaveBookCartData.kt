/*
 * Holds book entries in a mutable ArrayList behind a read-only reference.
 */
package uni.huilefu.bean

data class SaveBookCartData(
    val list: ArrayList<BookListData>
)
