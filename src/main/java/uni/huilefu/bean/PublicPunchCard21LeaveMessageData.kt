/*
 * Describes one page of leave-message rows plus the paging counts around it.
 */
package uni.huilefu.bean

data class PublicPunchCard21LeaveMessageData(
    val currentPage: Int,
    val pageCount: Int,
    val pageSize: Int,
    val rowList: List<PublicPunchCard21LeaveMessageDataRow>,
    val totalRows: Int
)
