package uni.huilefu.bean

/**
 * 咨询详情分页数据类
 *
 * @property currentPage 当前页
 * @property pageCount 总页数
 * @property pageSize 每页条数
 * @property rowList 列表
 * @property totalRows 总条数
 */
data class MyConsultDetailBean(
    val currentPage: Int,
    val pageCount: Int,
    val pageSize: Int,
    val rowList: List<MyConsultDetailData>,
    val totalRows: Int
)
