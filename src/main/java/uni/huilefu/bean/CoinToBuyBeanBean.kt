/*
 * Wrapper that holds a list of CoinToBuyBeanData entries under the field list.
 */
package uni.huilefu.bean

data class CoinToBuyBeanBean(
    val list: List<CoinToBuyBeanData>
)
