/*
 * Pairs two integer counts, buyCount and count, in one value.
 */
package uni.huilefu.bean

data class MyVIPCount(
    val buyCount: Int,
    val count: Int
)
