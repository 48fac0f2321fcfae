/*
 * Entry with id, coin and money strings; money and isSelect stay mutable, isSelect starting false.
 */
package uni.huilefu.bean

data class CoinToBuyBeanData(
    val id: Int,
    val coin: String,
    var money: String,
    var isSelect:Boolean=false
)
