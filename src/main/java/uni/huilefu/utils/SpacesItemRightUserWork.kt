package uni.huilefu.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Right gap of mDp dp after every item (horizontal lists). */
class SpacesItemRightUserWork(private val mDp: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.right = AppUtils.dp2px(mDp.toFloat())
    }
}
