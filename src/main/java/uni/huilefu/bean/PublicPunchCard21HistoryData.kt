/*
 * Groups the sentences in s under the date string they share.
 */
package uni.huilefu.bean

data class PublicPunchCard21HistoryData(
    val date: String,
    val s: List<PublicPunchCard21HistoryDataS>
)
