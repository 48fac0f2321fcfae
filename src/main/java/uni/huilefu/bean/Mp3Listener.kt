/*
 * Callback pair: one method is handed the JinGoodAdviceData item to play, the other signals
 * cancellation.
 */
package uni.huilefu.bean

interface Mp3Listener {
    fun  onPlayMp3(bean:JinGoodAdviceData)

    fun  onCancelMp3()
}
