/*
 * Wraps a single monthly count as one read-only value object.
 */
package uni.huilefu.bean

data class PublicPunchCard21SignInListCountData(
    // 本月打卡次数
    val count: Int
)
