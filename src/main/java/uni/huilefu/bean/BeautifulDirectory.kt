/*
 * Request values where only page is required; keywords defaults empty, limit to 10.
 */
package uni.huilefu.bean

data class BeautifulDirectory(
    val page: Int,
    val keywords:String = "",
    val limit:Int = 10,
)
