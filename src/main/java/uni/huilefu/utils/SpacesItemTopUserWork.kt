package uni.huilefu.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Top gap of space dp above every item; above the first one only when isTop. */
open class SpacesItemTopUserWork(private val space: Int, private val isTop: Boolean) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (isTop || parent.getChildLayoutPosition(view) != 0) outRect.top = AppUtils.dp2px(space.toFloat())
    }
}
