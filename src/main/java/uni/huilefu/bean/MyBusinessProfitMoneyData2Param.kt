package uni.huilefu.bean

/**
 * pageSize defaults to 10; dates and phone are unchecked strings.
 */
data class MyBusinessProfitMoneyData2Param(
    val pageNumber: Int, // 页码
    val beginDate: String, // 开始日期
    val endDate: String, // 结束日期
    val phone: String, // 手机号
    val pageSize: Int = 10 // 每页条数
)
