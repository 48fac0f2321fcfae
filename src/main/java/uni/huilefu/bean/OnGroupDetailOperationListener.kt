/*
 * Callbacks for scrolling and for starting video at a position given a content string.
 */
package uni.huilefu.bean

interface OnGroupDetailOperationListener {

    fun onScrolled();

    fun startVideo(position: Int, content: String);
}
