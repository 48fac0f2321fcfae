/*
 * Wraps a list of MyHomeDetailData entries in one immutable value.
 */
package uni.huilefu.bean

data class MyHomeDetailBean(
    val list: List<MyHomeDetailData>
)
