package uni.huilefu.bean

/**
 * 打卡日记
 * 打卡分享
 */
data class PublicPunchCard21DiaryParam(
    val lessonId: String,
    val pageNumber: String,
    val shareType: String,
    val pageSize: Int = 20
)
