package uni.huilefu.bean

/**
 * One participant row; signDate stays an unparsed string, not a date type.
 */
data class PublicPunchCard21RankData(
    // 参与者用户头像
    val avatar: String,

    // 学习计划参与用户名称
    val name: String,

    // 学习计划参与者用户名称
    val nick_name: String,

    // 最后一次打卡时间
    val signDate: String,

    // 打卡天数
    val signInCount: Int,

    // 参与者id
    val userId: Int
)
