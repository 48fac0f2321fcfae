/*
 * Callback with one no-argument, no-result method for each payment choice.
 */
package uni.huilefu.bean

interface SelectPayListener {
    // 支付宝支付
    fun onAliPay()
    // 微信支付
    fun onWxPay()
}
