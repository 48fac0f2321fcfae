/*
 * Wraps a single integer minimum withdraw amount as its own type.
 */
package uni.huilefu.bean

data class MyReflectMinAmountData(
    val minWithdrawAmount: Int
)
