// Stand-in for SmartRefreshLayout 1.0.4 (com.scwang.smartrefresh), written for this app from its callers.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Holds its content child. Pulling the content down past its top starts a refresh, pushing it up
 * past its end starts a load-more (when enabled and not marked as having no more data).
 * Each stays in progress (isRefreshing(),
 * isLoading()) until finishRefresh() / finishLoadmore*() is called. Without a listener it ends at once.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableRefresh = true, enableLoadmore = true, noMoreData, refreshing, loading;
    private final int touchSlop, trigger;
    private float downY;
    private int dragging; // 1 pulling down, -1 pushing up

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setLoadmoreFinished(boolean finished) {
        noMoreData = finished;
        return this;
    }

    @Override
    public SmartRefreshLayout resetNoMoreData() {
        return setLoadmoreFinished(false);
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        // In this stub the refresh state clears at once. The library's finishRefresh() waits a
        // short moment and then animates its header closed.
        refreshing = false;
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        loading = false;
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmoreWithNoMoreData() {
        noMoreData = true;
        return finishLoadmore();
    }

    /**
     * This is private and has no header to show. The library exposes autoRefresh() as a public
     * method, and it scrolls a refresh header into view.
     */
    private boolean autoRefresh() {
        if (!enableRefresh || refreshing || loading) return false;
        refreshing = true;
        if (refreshListener != null) refreshListener.onRefresh(this);
        else refreshing = false;
        return true;
    }

    private boolean autoLoadmore() {
        if (!enableLoadmore || noMoreData || refreshing || loading) return false;
        loading = true;
        if (loadmoreListener != null) loadmoreListener.onLoadmore(this);
        else loading = false;
        return true;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        View c = content();
        if (c == null || refreshing || loading) return false;
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            dragging = 0;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = e.getY() - downY;
            if (dy > touchSlop && enableRefresh && !c.canScrollVertically(-1)) dragging = 1;
            else if (dy < -touchSlop && enableLoadmore && !noMoreData && !c.canScrollVertically(1)) dragging = -1;
        }
        return dragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        View c = content();
        if (c == null || dragging == 0) return super.onTouchEvent(e);
        float dy = (e.getY() - downY) / 2;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Only the content child moves, by half the finger distance, and it snaps back
                // when the finger lifts. No header or footer is drawn. The library keeps the
                // content pushed aside by its header or footer for the whole time a refresh or
                // load-more runs.
                c.setTranslationY(dragging > 0 ? Math.max(0, dy) : Math.min(0, dy));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                c.setTranslationY(0);
                int pulled = dragging;
                dragging = 0;
                if (e.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) >= trigger) {
                    if (pulled > 0 && dy > 0) autoRefresh();
                    else if (pulled < 0 && dy < 0) autoLoadmore();
                }
                return true;
        }
        return true;
    }
}
