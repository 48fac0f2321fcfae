// Stand-in for XPopup (com.lxj.xpopup), written for this app from its callers.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.lxj.xpopup.R;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

/** Title, content, cancel and confirm buttons (ids xpopup_tv_*); each button calls its listener and dismisses. */
public class ConfirmPopupView extends CenterPopupView {
    final CharSequence title, text, cancelText, confirmText;
    final OnConfirmListener confirmListener;
    final OnCancelListener cancelListener;
    final boolean hideCancel;

    public ConfirmPopupView(Context context, CharSequence title, CharSequence content, CharSequence cancelText,
                            CharSequence confirmText, OnConfirmListener confirmListener, OnCancelListener cancelListener,
                            boolean isHideCancel) {
        super(context);
        this.title = title;
        this.text = content;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.hideCancel = isHideCancel;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.xpopup_confirm;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        setText(R.id.xpopup_tv_title, title, true);
        setText(R.id.xpopup_tv_content, text, true);
        setText(R.id.xpopup_tv_cancel, cancelText, false);
        setText(R.id.xpopup_tv_confirm, confirmText, false);
        if (hideCancel) {
            findViewById(R.id.xpopup_tv_cancel).setVisibility(GONE);
            findViewById(R.id.xpopup_divider_h).setVisibility(GONE);
        }
        findViewById(R.id.xpopup_tv_cancel).setOnClickListener(v -> {
            if (cancelListener != null) cancelListener.onCancel();
            dismiss();
        });
        findViewById(R.id.xpopup_tv_confirm).setOnClickListener(v -> onConfirmClick());
    }

    /**
     * This dismisses after the listener every time, where XPopup skips the dismiss when its
     * autoDismiss option is off.
     */
    void onConfirmClick() {
        if (confirmListener != null) confirmListener.onConfirm();
        dismiss();
    }

    /** Empty text hides a label (title, content) or keeps the layout's default (buttons). */
    private void setText(int id, CharSequence s, boolean hideWhenEmpty) {
        TextView tv = findViewById(id);
        if (!TextUtils.isEmpty(s)) tv.setText(s);
        else if (hideWhenEmpty) tv.setVisibility(GONE);
    }
}
