/*
 * Callbacks for scrolling, for starting video at a position with WangLuoCourseData, and for onSize
 * at a position.
 */
package uni.huilefu.bean

interface OnCourseDetailOperationListener2 {

    fun onScrolled();

    fun startVideo(position: Int, context: WangLuoCourseData);

    fun onSize(position: Int);
}
