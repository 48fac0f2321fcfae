package uni.huilefu.bean

/**
 * 我的咨询数据类
 *
 */
data class MyConsultData(
    // 咨询id
    val id: Int,
    // 用户手机
    val mobile: String,
    // 用户名称
    val name: String
)
