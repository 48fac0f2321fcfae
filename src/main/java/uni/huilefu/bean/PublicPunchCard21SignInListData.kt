/*
 * Holds one day's date string, its sign flag and the monthly count together.
 */
package uni.huilefu.bean

data class PublicPunchCard21SignInListData(
    // 日期
    val dateString: String,

    // 是否签到
    val isSign: Int,

    // 本月打卡次数
    val signCount: Int
)
