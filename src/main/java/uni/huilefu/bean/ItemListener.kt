/*
 * Single-method interface, so callers can pass a lambda taking a position.
 */
package uni.huilefu.bean

/**
 * @Description: 定义项目通用的事件监听
 */
fun interface ItemListener {
    fun onClick(position: Int)
}
