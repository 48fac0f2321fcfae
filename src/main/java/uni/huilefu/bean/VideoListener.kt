/*
 * Two callbacks: one cancels, the other plays a given JinGoodAdviceData.
 */
package uni.huilefu.bean

interface VideoListener {
    fun onCancelVideo()
    fun onPlayVideo(bean: JinGoodAdviceData)
}
