/*
 * Pairs an order id string with an integer payType value.
 */
package uni.huilefu.bean

data class CreateBookOrderDetailParam(
    val orderId: String,
    val payType: Int
)
