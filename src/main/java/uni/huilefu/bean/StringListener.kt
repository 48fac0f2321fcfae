/*
 * Callback interface that hands one string result to whoever implements it.
 */
package uni.huilefu.bean

// 通用数据回调
interface StringListener {
    fun onString(str: String)
}
