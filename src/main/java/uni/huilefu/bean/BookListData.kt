package uni.huilefu.bean

/**
 * 商品列表数据
 */
data class BookListData(
    val author: String,
    val bookId: Int,
    val bookName: String,
    val categoryId: Int,
    val coverImageFilename: String,
    val isValid: String,
    val liveSale: String,
    val originalPrice: Double,
    val sortOrder: Int,
    val unitprice: Double,
    var bookNum: Int=0   //商品数量
)
