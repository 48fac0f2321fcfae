/*
 * Connection states, each holding the status text posted to observers.
 */
package uni.huilefu.utils.webSocket

enum class STATES(val DES: String) {
    SUCCESS("连接成功"),
    LOADING("正在重连...")
}
