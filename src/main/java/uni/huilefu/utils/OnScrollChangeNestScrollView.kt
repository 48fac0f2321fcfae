package uni.huilefu.utils

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

/** A NestedScrollView that also reports every scroll change (l, t, oldl, oldt) to one callback. */
class OnScrollChangeNestScrollView(context: Context, attrs: AttributeSet?) : NestedScrollView(context, attrs) {
    private var listener: ((Int, Int, Int, Int) -> Unit)? = null

    fun setXiaYiYeOnScrollChanged(listener: (l: Int, t: Int, oldl: Int, oldt: Int) -> Unit) {
        this.listener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        listener?.invoke(l, t, oldl, oldt)
    }
}
