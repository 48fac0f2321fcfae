/*
 * Describes one package row with audio/video counts, price and flags.
 */
package uni.huilefu.bean

/**
 * isSelect is the only var, so selection can change in place.
 */
data class JinGoodAdviceBuyPackageRow(
    val audioNumber: Int,
    val createTime: String,
    val id: Int,
    val isDiscount: Int,
    val name: String,
    val price: Int,
    val videoNumber: Int,
    var isSelect: Boolean
)
