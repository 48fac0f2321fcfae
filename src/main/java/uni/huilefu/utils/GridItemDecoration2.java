/*
 * Gives every RecyclerView item the same dp margin on all four sides. Neighbouring items are
 * therefore twice that far apart: 5 dp yields a 10 dp gap.
 */
package uni.huilefu.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecoration2 extends RecyclerView.ItemDecoration {

    protected int mPace;

    public GridItemDecoration2(int mPace) {
        this.mPace = mPace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.right = AppUtils.dp2px(mPace);
        outRect.left = AppUtils.dp2px(mPace);
        outRect.bottom = AppUtils.dp2px(mPace);
        outRect.top = AppUtils.dp2px(mPace);
    }
}
