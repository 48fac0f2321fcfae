/*
 * Holds one page of profit records plus the total count and page count.
 */
package uni.huilefu.bean

data class MyBusinessProfitBean (
    val list: List<MyBusinessProfitData>,
    val total: Int,
    val totalPages: Int
)
