/*
 * Spaces a grid whose column count is passed in as position. The first item of each row gets a
 * left gap, and every item gets a bottom gap, all sized in dp.
 */
package uni.huilefu.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecoration8 extends RecyclerView.ItemDecoration {

    protected int mLeftPace;
    private int mBottomPace;
    private int mRightPace;

    private int mPosition;

    /**
     * position must not be zero, because getItemOffsets takes the layout position modulo it, and
     * modulo zero throws ArithmeticException.
     */
    public GridItemDecoration8(int mLeftPace,int mRightPace, int mBottomPace,int position) {
        this.mLeftPace = mLeftPace;
        this.mPosition = position;
        this.mBottomPace = mBottomPace;
        this.mRightPace = mRightPace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // Left spacing for the first item of each row of mPosition columns
        if (parent.getChildLayoutPosition(view) % mPosition == 0) {
            // With mPosition 3, positions 0, 3 and 6 get this gap.
            outRect.left = AppUtils.dp2px(mLeftPace);
        }
        outRect.bottom = AppUtils.dp2px(mBottomPace);
    }
}
