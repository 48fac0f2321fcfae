/*
 * Adds a fixed gap below every RecyclerView item; the gap is given in dp and converted to pixels
 * by AppUtils.dp2px whenever offsets are asked for.
 */
package uni.huilefu.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GirldItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpace;

    public GirldItemDecoration(int space) {
        this.mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = AppUtils.dp2px(mSpace);
    }
}
