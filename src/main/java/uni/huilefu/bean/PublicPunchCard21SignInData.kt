/*
 * Wraps a single sign-in count as a read-only value object.
 */
package uni.huilefu.bean

data class PublicPunchCard21SignInData(
    // 签到次数
    val signInCount: Int
)
