// Stand-in for XTabLayout 1.1.x (com.androidkun.xtablayout), written for this app from its callers.
package com.androidkun.xtablayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of tab TextViews with an underline under the selected one. Tapping a tab
 * selects it and tells the one OnTabSelectedListener. setupWithViewPager() makes one tab per page
 * (titled by getPageTitle), follows page changes, and installs a listener that moves the pager to
 * a selected tab; setOnTabSelectedListener() replaces that listener, as the callers expect.
 */
public class XTabLayout extends HorizontalScrollView {
    private static final int NORMAL = 0xFF666666, SELECTED = 0xFF222222;
    private final List<Tab> tabs = new ArrayList<>();
    private final Paint indicator = new Paint();
    private final LinearLayout strip;
    private Tab selected;
    private OnTabSelectedListener listener;
    private ViewPager viewPager;
    private PagerAdapter adapter;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (position >= 0 && position < tabs.size()) select(tabs.get(position));
        }
    };
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateFromAdapter();
        }
    };

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This stub ignores the XML tab attributes and always uses fixed grey text colours, 15sp text,
     * 12dp padding and a 2dp underline, unlike XTabLayout, which reads its colours, indicator and
     * text settings from attrs.
     */
    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        indicator.setColor(SELECTED);
        strip = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                if (selected == null) return;
                View v = selected.view;
                int h = (int) dp(2);
                // In this stub the underline jumps straight to the newly selected tab, whereas
                // XTabLayout animates it sliding between tabs.
                canvas.drawRect(v.getLeft(), getHeight() - h, v.getRight(), getHeight(), indicator);
            }
        };
        strip.setWillNotDraw(false);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public Tab newTab() {
        return new Tab(this);
    }

    public void addTab(Tab tab, boolean setSelected) {
        tab.position = tabs.size();
        tabs.add(tab);
        strip.addView(tab.view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        if (setSelected) select(tab);
    }

    private void removeAllTabs() {
        tabs.clear();
        strip.removeAllViews();
        selected = null;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void setupWithViewPager(final ViewPager pager) {
        if (viewPager != null) viewPager.removeOnPageChangeListener(pageListener);
        if (adapter != null) adapter.unregisterDataSetObserver(adapterObserver);
        viewPager = pager;
        adapter = pager == null ? null : pager.getAdapter();
        // This stub accepts a null pager, or a pager without an adapter, and simply leaves no
        // tabs, while XTabLayout throws IllegalArgumentException when the pager has no
        // PagerAdapter set.
        if (pager == null) return;
        pager.addOnPageChangeListener(pageListener);
        if (adapter != null) adapter.registerDataSetObserver(adapterObserver);
        listener = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        };
        populateFromAdapter();
    }

    private void populateFromAdapter() {
        removeAllTabs();
        if (adapter == null) return;
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < adapter.getCount(); i++) addTab(newTab().setText(adapter.getPageTitle(i)), false);
        if (current >= 0 && current < tabs.size()) select(tabs.get(current));
    }

    void select(Tab tab) {
        Tab old = selected;
        if (old == tab) {
            if (listener != null && tab != null) listener.onTabReselected(tab);
            return;
        }
        selected = tab;
        for (Tab t : tabs) {
            boolean on = t == tab;
            t.view.setSelected(on);
            t.view.setTextColor(on ? SELECTED : NORMAL);
            t.view.setTypeface(null, on ? Typeface.BOLD : Typeface.NORMAL);
        }
        strip.invalidate();
        if (tab != null) post(() -> smoothScrollTo(tab.view.getLeft() - (getWidth() - tab.view.getWidth()) / 2, 0));
        if (listener != null) {
            if (old != null) listener.onTabUnselected(old);
            if (tab != null) listener.onTabSelected(tab);
        }
    }

    public static class Tab {
        private final XTabLayout parent;
        final TextView view;
        private CharSequence text;
        int position = -1;

        Tab(XTabLayout parent) {
            this.parent = parent;
            view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            view.setSingleLine(true);
            view.setTextColor(NORMAL);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            int pad = (int) parent.dp(12);
            view.setPadding(pad, 0, pad, 0);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setOnClickListener(v -> parent.select(this));
        }

        public Tab setText(CharSequence text) {
            this.text = text;
            view.setText(text);
            return this;
        }

        public CharSequence getText() {
            return text;
        }

        public int getPosition() {
            return position;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
