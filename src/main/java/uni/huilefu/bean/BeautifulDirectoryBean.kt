/*
 * Holds a list of BeautifulDirectoryData entries alongside integer totalPage and totalRows counts.
 */
package uni.huilefu.bean

data class BeautifulDirectoryBean(
    val list: List<BeautifulDirectoryData>,
    val totalPage: Int,
    val totalRows: Int
)
