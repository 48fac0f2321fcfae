package uni.huilefu.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Half of space dp on the left and on the right of every item, so neighbours sit space apart. */
class SpacesItemLeftOrRightUserWork(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val half = AppUtils.dp2px(space / 2f)
        outRect.left = half
        outRect.right = half
    }
}
