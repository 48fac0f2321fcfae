/*
 * Groups a list of MyProfitData entries with page and row counts and two Double amounts.
 */
package uni.huilefu.bean

data class MyProfitBean(
    val benefitAmount: Double,
    val list: List<MyProfitData>,
    val totalPage: Int,
    val totalRows: Int,
    val withdrawAmount: Double
)
