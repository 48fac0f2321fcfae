/*
 * Callback interface that reports a single boolean status through onStatus.
 */
package uni.huilefu.bean

interface StatusListener {
    fun onStatus(status: Boolean)
}
