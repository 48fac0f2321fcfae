/*
 * Spaces the items of a two-column RecyclerView grid. Every item gets a bottom gap, items in the
 * right column get a left gap, and the first row can also get a top gap. All sizes are given in
 * dp.
 */
package uni.huilefu.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    protected int mLeftPace;
    private int mBottomPace;

    private int mTopPace;
    private boolean mIsTop;

    /**
     * isTop is unboxed into a primitive, so passing null throws a NullPointerException.
     */
    public GridItemDecoration(Boolean isTop,int mLeftPace, int mBottomPace,int mTopPace) {
        this.mLeftPace = mLeftPace;
        this.mBottomPace = mBottomPace;
        this.mTopPace = mTopPace;
        this.mIsTop = isTop;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Top spacing only for the first row of the two-column grid
        if (mIsTop){
            if (parent.getChildLayoutPosition(view) == 0 || parent.getChildLayoutPosition(view) == 1){
                outRect.top = AppUtils.dp2px(mTopPace);
            }
        }

        // Odd layout positions are the right column, so position 3 gets the left gap and position
        // 2 does not.
        if (parent.getChildLayoutPosition(view) % 2 != 0) {
            outRect.left = AppUtils.dp2px(mLeftPace);
        }
        outRect.bottom = AppUtils.dp2px(mBottomPace);
    }
}
