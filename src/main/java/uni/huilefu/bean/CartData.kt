/*
 * Book cart entry in which only bookNum is var, so the quantity can change in place.
 */
package uni.huilefu.bean

data class CartData(
    val bookId: Int,
    val bookName: String,
    var bookNum: Int,
    val bookPrice: Double
)
