/*
 * Holds one sentence string; instances make up each date's s list.
 */
package uni.huilefu.bean

data class PublicPunchCard21HistoryDataS(
    val sentence: String
)
