// Stand-in for XPopup (com.lxj.xpopup), written for this app from its callers.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.lxj.xpopup.R;
import com.lxj.xpopup.core.CenterPopupView;

/** Spinner with an optional title (xpopup_tv_title). */
public class LoadingPopupView extends CenterPopupView {
    private final CharSequence title;

    public LoadingPopupView(Context context, CharSequence title) {
        super(context);
        this.title = title;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.xpopup_loading;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        TextView tv = findViewById(R.id.xpopup_tv_title);
        if (TextUtils.isEmpty(title)) tv.setVisibility(GONE);
        else tv.setText(title);
    }
}
