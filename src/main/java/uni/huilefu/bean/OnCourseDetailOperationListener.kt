/*
 * Callbacks for scroll events and for starting video at a position with a CourseDetailContentX.
 */
package uni.huilefu.bean

interface OnCourseDetailOperationListener {

    fun onScrolled();

    fun startVideo(position: Int, context: CourseDetailContentX);
}
