/*
 * Wraps a list of LiveSaleListData items with failed, flag and message status fields.
 */
package uni.huilefu.bean

data class LiveSaleListBean(
	val createDate: String,
	val data: List<LiveSaleListData>,
	val failed: Boolean,
	val flag: Int,
	val message: String
)
