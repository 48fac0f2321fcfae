package uni.huilefu.bean

/**
 * Keep the property order, because destructuring maps component1 to component4 in this order.
 */
data class BookOrderDetailData(
    val AppRequest: PayAppRequest,
    val jsapiRequest: BookOrderJsapiRequest,
    val outTradeNo: String,
    val RequestForm: String
)
