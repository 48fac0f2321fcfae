package uni.huilefu.bean

/**
 * 咨询详情数据类
 *
 * @property id 咨询id
 * @property mobile 用户手机
 * @property name 用户名称
 */
data class MyConsultDetailData(
    val deep: Int,
    val id: Int,
    val mobile: String,
    val name: String
)
