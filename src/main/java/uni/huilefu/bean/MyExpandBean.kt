package uni.huilefu.bean

/**
 * 延伸数据返回数据类
 *
 * @property total 总数
 * @property totalPages 总页数
 * @property hasPay 已支付数
 * @property notPay 未支付数
 * @property list 列表
 */
data class MyExpandBean(
    // 已支付数
    val hasPay: Int,
    val list: List<MyExpandData>,
    // 未支付数
    val notPay: Int,
    // 总数
    val total: Int,
    // 总页数
    val totalPages: Int
)
