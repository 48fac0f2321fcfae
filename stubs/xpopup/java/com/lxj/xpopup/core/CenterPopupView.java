// Stand-in for XPopup (com.lxj.xpopup), written for this app from its callers.
package com.lxj.xpopup.core;

import android.content.Context;

import com.lxj.xpopup.util.XPopupUtils;

/** Popup centred over the activity, at most 86% of the window wide unless getMaxWidth() says otherwise. */
public class CenterPopupView extends BasePopupView {
    protected int bindItemLayoutId;

    public CenterPopupView(Context context) {
        super(context, CENTER);
    }

    @Override
    protected int getMaxWidth() {
        int w = super.getMaxWidth();
        return w > 0 ? w : (int) (XPopupUtils.getWindowWidth(getContext()) * .86f);
    }
}
