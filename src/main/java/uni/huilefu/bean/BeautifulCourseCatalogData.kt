/*
 * Flat immutable record of one catalog course, compared by all sixteen values.
 */
package uni.huilefu.bean

data class BeautifulCourseCatalogData(
    val attr1: Int,
    val attr3: Int,
    val attr4: Int,
    val code: String,
    val courseImg: String,
    val courseName: String,
    val hours: String,
    val id: Int,
    val isPay: Int,
    val orders: Int,
    val price: Double,
    val pubDate: String,
    val score: Double,
    val studyNum: Int,
    val teachers: Int,
    val brief: String
)
