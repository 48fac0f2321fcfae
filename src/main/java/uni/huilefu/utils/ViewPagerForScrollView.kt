package uni.huilefu.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager inside a scroll view that takes the height of the page shown. Pages register
 * their root view with setObjectForPosition; resetHeight switches to another page's height.
 */
class ViewPagerForScrollView(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    private val views = HashMap<Int, View?>()
    private var current = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var spec = heightMeasureSpec
        views[current]?.let {
            it.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            if (it.measuredHeight > 0) spec = MeasureSpec.makeMeasureSpec(it.measuredHeight, MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, spec)
    }

    fun resetHeight(position: Int) {
        current = position
        requestLayout()
    }

    fun setObjectForPosition(view: View?, position: Int) {
        views[position] = view
    }
}
