/*
 * Groups a list of detail entries with a list of payment entries.
 */
package uni.huilefu.bean

data class ExpandDetailBean(
    val list: List<ExpandDetailData>,
    val payments: List<ExpandDetailPayment>
)
