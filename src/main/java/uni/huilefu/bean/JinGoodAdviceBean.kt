/*
 * Wraps a list of JinGoodAdviceData alongside a separate integer total.
 */
package uni.huilefu.bean

data class JinGoodAdviceBean(
    val list: List<JinGoodAdviceData>,
    val total: Int
)
