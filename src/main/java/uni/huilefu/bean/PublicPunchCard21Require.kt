/*
 * Carries a plan's title and its content text together as one value.
 */
package uni.huilefu.bean

data class PublicPunchCard21Require(
    // 学习计划内容
    val content: String,

    // 标题
    val title: String
)
