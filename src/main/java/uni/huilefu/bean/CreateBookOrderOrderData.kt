package uni.huilefu.bean

/**
 * Contact and delivery block of a book order; every field is a required string.
 */
data class CreateBookOrderOrderData(
    val contactName: String,      //姓名
    val contactPhone: String,     //手机号
    val contactAddress: String,   //详细地址
    val purchaseMemo: String,     //订单留言
    val contactAddressId: String, //收货地址id
)
