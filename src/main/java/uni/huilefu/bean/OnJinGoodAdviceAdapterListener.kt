/*
 * Callbacks that request music or video playback for a list position.
 */
package uni.huilefu.bean

interface OnJinGoodAdviceAdapterListener {
    fun musicPlay(position: Int)
    fun videoPlay(position: Int)
}
