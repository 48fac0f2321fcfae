/*
 * Callbacks for page setup, page release with its direction, and page selection.
 */
package uni.huilefu.shortvideo

interface OnRecyViewListener {
    fun onInitComplete()
    fun onPageRelease(isNext: Boolean, position: Int)
    fun onPageSelected(position: Int, isBottom: Boolean)
}
