/*
 * Wraps JinGoodAdviceBuyPackageRow entries in rows alongside a separate integer total.
 */
package uni.huilefu.bean

data class JinGoodAdviceBuyPackageBean(
    val rows: List<JinGoodAdviceBuyPackageRow>,
    val total: Int
)
