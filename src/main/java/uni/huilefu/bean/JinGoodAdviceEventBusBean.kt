/*
 * Plain class, not data class, carrying a playing id and type.
 */
package uni.huilefu.bean

class JinGoodAdviceEventBusBean(
    val playingId:Int,
    val type: Int,
) {
}
