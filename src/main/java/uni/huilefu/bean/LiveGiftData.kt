/*
 * Describes one gift; isSelect and isImageLoaded are mutable per-item state.
 */
package uni.huilefu.bean

data class LiveGiftData(
	val integral: String, //营养币数
	val liwuid: String,

	val name: String,
	val url: String,
	var isSelect: Boolean = false, //是否选中
	var isImageLoaded:Boolean = false //是否已缓存本地
)
