// Stand-in for SwipeRevealLayout (com.chauthai.swipereveallayout), for this app: two children, the
// first the secondary view (behind, at the right edge), the second the main view on top; dragging
// the main view left reveals the secondary one.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

public class SwipeRevealLayout extends ViewGroup {
    interface StateListener { void onStateChanged(SwipeRevealLayout layout, boolean opened); }

    private final ViewDragHelper mDrag;
    private boolean mOpened;
    private StateListener mStateListener;

    public SwipeRevealLayout(Context context) { this(context, null); }
    /**
     * The attrs argument only goes to super, so no swipe options are read from XML. The library
     * reads attributes such as dragEdge and mode. Here the secondary view always sits at the right
     * edge, and the only way to open it is by dragging left.
     */
    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDrag = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override public boolean tryCaptureView(View child, int pointerId) { return child == main(); }
            @Override public int getViewHorizontalDragRange(View child) { return range(); }
            @Override public int clampViewPositionHorizontal(View child, int left, int dx) { return Math.max(-range(), Math.min(0, left)); }
            @Override public void onViewCaptured(View capturedChild, int activePointerId) { getParent().requestDisallowInterceptTouchEvent(true); }
            @Override public void onViewReleased(View child, float xvel, float yvel) {
                boolean open = xvel < -500 || (xvel <= 500 && child.getLeft() < -range() / 2);
                mDrag.settleCapturedViewAt(open ? -range() : 0, 0);
                setOpened(open);
                invalidate();
            }
        });
    }

    private View main() { return getChildAt(getChildCount() - 1); }
    private View secondary() { return getChildCount() > 1 ? getChildAt(0) : null; }
    private int range() { return secondary() == null ? 0 : secondary().getWidth(); }

    public void open(boolean animation) { moveTo(true, animation); }
    public void close(boolean animation) { moveTo(false, animation); }
    void setStateListener(StateListener l) { mStateListener = l; }

    private void moveTo(boolean open, boolean animation) {
        View main = main();
        setOpened(open);
        if (main == null) return;
        int left = open ? -range() : 0;
        if (animation) { if (mDrag.smoothSlideViewTo(main, left, main.getTop())) ViewCompat.postInvalidateOnAnimation(this); }
        else { mDrag.abort(); main.offsetLeftAndRight(left - main.getLeft()); }
    }

    private void setOpened(boolean opened) {
        if (mOpened == opened) return;
        mOpened = opened;
        if (mStateListener != null) mStateListener.onStateChanged(this, opened);
    }

    @Override public void computeScroll() { if (mDrag.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this); }
    @Override public boolean onInterceptTouchEvent(MotionEvent ev) { return mDrag.shouldInterceptTouchEvent(ev); }
    @Override public boolean onTouchEvent(MotionEvent ev) { mDrag.processTouchEvent(ev); return true; }

    @Override protected void onMeasure(int widthSpec, int heightSpec) {
        int w = 0, h = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            measureChild(c, widthSpec, heightSpec);
            w = Math.max(w, c.getMeasuredWidth());
            h = Math.max(h, c.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(w, widthSpec), resolveSize(h, heightSpec));
        int hSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            boolean full = c == main() || c.getLayoutParams().width == LayoutParams.MATCH_PARENT;
            c.measure(full ? MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(c.getMeasuredWidth(), MeasureSpec.EXACTLY), hSpec);
        }
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l, h = b - t;
        View sec = secondary(), main = main();
        if (sec != null) sec.layout(w - sec.getMeasuredWidth(), 0, w, h);
        if (main != null) { int left = mOpened ? -range() : 0; main.layout(left, 0, left + w, h); }
    }
}
