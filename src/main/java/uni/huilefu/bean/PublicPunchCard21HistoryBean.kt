/*
 * Wraps the list of dated history entries as one immutable value.
 */
package uni.huilefu.bean

data class PublicPunchCard21HistoryBean(
    val list: List<PublicPunchCard21HistoryData>
)
