/*
 * Wraps the ranking list of participants in one read-only value object.
 */
package uni.huilefu.bean

data class PublicPunchCard21RankBean(
    // 参与列表
    val rankingList: List<PublicPunchCard21RankData>
)
