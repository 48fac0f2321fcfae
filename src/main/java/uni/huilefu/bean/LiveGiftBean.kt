/*
 * Wraps a list of gift entries, each a LiveGiftData value.
 */
package uni.huilefu.bean

data class LiveGiftBean(
	val gifts: List<LiveGiftData>
)
