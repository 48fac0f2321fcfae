package uni.huilefu.bean

/**
 * The three counts are stored independently; nothing here keeps them consistent with the lists.
 */
data class AllCategoriesData(
    val Section: List<AllCategoriesSection>,
    val rows: List<AllCategoriesRow>,
    val totalPage: Int,
    val totalRows: Int,
    val total: Int
)
