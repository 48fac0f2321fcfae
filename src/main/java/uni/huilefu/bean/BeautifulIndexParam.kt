/*
 * Bundles paging and filter values, defaulting to page 1 with seven rows per page.
 */
package uni.huilefu.bean

data class BeautifulIndexParam(
    val regionId: Int = 0,
    val keywords: String = "",
    val limit: Int = 7,
    val page: Int = 1,
    val status: Int = 0,
    val date: String = ""
)
