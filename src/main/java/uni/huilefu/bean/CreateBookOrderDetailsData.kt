/*
 * Holds one order line: a book ID and its purchase quantity.
 */
package uni.huilefu.bean

data class CreateBookOrderDetailsData(
    val bookId: Int,          //图书ID
    val quantity: Int,        //购买数量
)
