/*
 * Spaces a RecyclerView laid out as two columns. Every item gets a bottom gap, and items at odd
 * layout positions get a left gap that separates the columns. Sizes are in dp.
 */
package uni.huilefu.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecoration3 extends RecyclerView.ItemDecoration {

    protected int mLeftPace;
    private int mBottomPace;

    public GridItemDecoration3(int mLeftPace, int mBottomPace) {
        this.mLeftPace = mLeftPace;
        this.mBottomPace = mBottomPace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // Positions 1, 3, 5 and so on sit in the second column.
        if (parent.getChildLayoutPosition(view) % 2 == 1) {
            outRect.left = AppUtils.dp2px(mLeftPace);
        }
        outRect.bottom = AppUtils.dp2px(mBottomPace);
    }
}
