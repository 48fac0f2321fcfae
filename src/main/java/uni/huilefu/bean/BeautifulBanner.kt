package uni.huilefu.bean

/**
 * Describe 首页轮播项数据实体类
 */
data class BeautifulBanner(
    val couId: Int,//课程id
    val courseImg: String,//课程图片地址
)
