package uni.huilefu.bean

/**
 * AppRequest and RequestForm keep upper-case names, so accessors use them as written.
 */
data class PayData(
    val AppRequest: PayAppRequest,
    val outTradeNo: String,
    val payMethod: Int,
    val RequestForm: String
)
