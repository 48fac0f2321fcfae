package uni.huilefu.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

/** A GridView that shows all its rows, for use inside a scrolling parent. */
class ScrollWithGridView(context: Context, attrs: AttributeSet?) : GridView(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) =
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
}
