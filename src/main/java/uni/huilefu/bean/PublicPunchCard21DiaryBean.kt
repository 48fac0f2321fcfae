package uni.huilefu.bean

/**
 * 打卡日记，打卡分享
 */
data class PublicPunchCard21DiaryBean(
    val currentPage: Int,
    val pageCount: Int,
    val pageSize: Int,
    val rowList: List<PublicPunchCard21DiaryRow>,
    val totalRows: Int
)
