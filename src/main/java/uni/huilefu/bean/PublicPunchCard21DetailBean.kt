package uni.huilefu.bean

/**
 * 21天打卡详情
 */
data class PublicPunchCard21DetailBean(
    val details: PublicPunchCard21Details,
    val longImage: String,
    val require: PublicPunchCard21Require,
    val video: String
)
