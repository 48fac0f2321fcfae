// Stand-in for XPopup (com.lxj.xpopup), written for this app from its callers.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lxj.xpopup.util.XPopupUtils;

/**
 * A full-size overlay added to the activity's content view: a dim (or clear) background holding a
 * frame with the inflated getImplLayoutId() layout, placed by the popup kind. The first show()
 * inflates it and calls initPopupContent() then onCreate(); every show() calls onShow() and every
 * dismiss() onDismiss(). A tap outside the frame or the back key dismiss it as popupInfo allows.
 */
public abstract class BasePopupView extends FrameLayout {
    protected static final int CENTER = 0, BOTTOM = 1, BELOW_VIEW = 2, AT_VIEW = 3, FULL = 4;
    public PopupInfo popupInfo;
    /** The window the popup stands in; dismissing it dismisses the popup. */
    public final PopupDialog dialog = new PopupDialog();

    public final class PopupDialog {
        public void dismiss() { BasePopupView.this.dismiss(); }
    }
    final int kind;
    final FrameLayout content;
    private final View shadow;
    private boolean created, showing;

    public BasePopupView(Context context) {
        this(context, CENTER);
    }

    protected BasePopupView(Context context, int kind) {
        super(context);
        this.kind = kind;
        shadow = new View(context);
        addView(shadow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content = new FrameLayout(context) {
            @Override
            protected void onMeasure(int ws, int hs) {
                super.onMeasure(limit(ws, getPopupWidth(), getMaxWidth()), limit(hs, getPopupHeight(), getMaxHeight()));
            }
        };
        content.setClickable(true);
        addView(content);
        setOnClickListener(v -> {
            if (popupInfo == null || !Boolean.FALSE.equals(popupInfo.isDismissOnTouchOutside)) dismiss();
        });
    }

    private static int limit(int spec, int fixed, int max) {
        if (fixed > 0) return MeasureSpec.makeMeasureSpec(fixed, MeasureSpec.EXACTLY);
        int size = MeasureSpec.getSize(spec), mode = MeasureSpec.getMode(spec);
        if (max > 0 && (mode == MeasureSpec.UNSPECIFIED || max < size))
            return MeasureSpec.makeMeasureSpec(max, mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        return spec;
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected void initPopupContent() {
    }

    protected void onCreate() {
    }

    /**
     * Nothing here calls this, so popupInfo.isDarkTheme has no effect, unlike XPopup, which
     * applies the dark theme when it is set.
     */
    protected void applyDarkTheme() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    protected int getMaxWidth() {
        return popupInfo == null ? 0 : popupInfo.maxWidth;
    }

    protected int getMaxHeight() {
        return popupInfo == null ? 0 : popupInfo.maxHeight;
    }

    protected int getPopupWidth() {
        return 0;
    }

    protected int getPopupHeight() {
        return 0;
    }

    public boolean isShow() {
        return showing;
    }

    static Activity activityOf(Context c) {
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /**
     * The view is added at once with no animation, and onShow runs right away, where XPopup
     * animates the popup in and calls onShow after the animation ends.
     */
    public BasePopupView show() {
        Activity activity = activityOf(getContext());
        if (showing || activity == null || activity.isFinishing()) return this;
        if (popupInfo == null) popupInfo = new PopupInfo();
        ViewGroup parent = activity.findViewById(android.R.id.content);
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) LayoutInflater.from(getContext()).inflate(getImplLayoutId(), content, true);
            initPopupContent();
            onCreate();
        }
        place(parent);
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
        EditText input = Boolean.TRUE.equals(popupInfo.autoOpenSoftInput) ? firstEditText(content) : null;
        if (input != null) {
            input.requestFocus();
            input.post(() -> ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(input, 0));
        } else if (popupInfo.isRequestFocus) {
            setFocusableInTouchMode(true);
            requestFocus();
        }
        onShow();
        return this;
    }

    /**
     * The view is removed at once and onDismiss runs right away, where XPopup waits for its
     * dismiss animation to end first.
     */
    public void dismiss() {
        if (!showing) return;
        showing = false;
        View focus = findFocus();
        if (focus != null) ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        onDismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && showing) {
            if (event.getAction() == KeyEvent.ACTION_UP && !Boolean.FALSE.equals(popupInfo.isDismissOnBackPressed)) dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private static EditText firstEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = firstEditText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    /** Lays out the frame for this kind; the anchored kinds measure popupInfo.atView against the parent. */
    private void place(ViewGroup parent) {
        int dim = Boolean.FALSE.equals(popupInfo.hasShadowBg) ? Color.TRANSPARENT : 0x7F000000;
        int w = LayoutParams.WRAP_CONTENT, h = LayoutParams.WRAP_CONTENT;
        LayoutParams lp = new LayoutParams(w, h, Gravity.CENTER);
        LayoutParams sp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (kind == BOTTOM) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, h, Gravity.BOTTOM);
        } else if (kind == FULL) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            dim = Color.BLACK;
        } else if ((kind == BELOW_VIEW || kind == AT_VIEW) && popupInfo.atView != null) {
            int[] a = new int[2], p = new int[2];
            popupInfo.atView.getLocationInWindow(a);
            parent.getLocationInWindow(p);
            int left = a[0] - p[0], top = a[1] - p[1], bottom = top + popupInfo.atView.getHeight();
            if (kind == BELOW_VIEW) {
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, h, Gravity.TOP);
                lp.topMargin = bottom;
                sp.topMargin = bottom;
            } else {
                boolean below = bottom < (parent.getHeight() > 0 ? parent.getHeight() : XPopupUtils.getWindowHeight(getContext())) / 2;
                lp = new LayoutParams(w, h, Gravity.LEFT | (below ? Gravity.TOP : Gravity.BOTTOM));
                lp.leftMargin = Math.max(0, left);
                if (below) lp.topMargin = bottom;
                else lp.bottomMargin = Math.max(0, parent.getHeight() - top);
            }
        }
        shadow.setBackgroundColor(dim);
        shadow.setLayoutParams(sp);
        content.setLayoutParams(lp);
    }
}
