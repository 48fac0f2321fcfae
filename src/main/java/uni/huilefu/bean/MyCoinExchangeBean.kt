/*
 * Holds one page of coin exchange records with their total count.
 */
package uni.huilefu.bean

data class MyCoinExchangeBean(
    val list: List<MyCoinExchangeData>,
    val total: Int
)
