/*
 * Wraps a MutableList of LiveListData that holders may add to or remove from.
 */
package uni.huilefu.bean

data class LiveListBean(
	val liveList: MutableList<LiveListData>
)
