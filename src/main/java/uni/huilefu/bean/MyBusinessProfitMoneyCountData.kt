/*
 * Holds a single integer amount total; it is a plain class, so it gets no generated equals or
 * copy.
 */
package uni.huilefu.bean

class MyBusinessProfitMoneyCountData (
    val amountTotal: Int
)
