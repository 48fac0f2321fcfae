// Stand-in for XPopup (com.lxj.xpopup), written for this app from its callers.
package com.lxj.xpopup.core;

import android.content.Context;

/** Full-width popup at the bottom of the activity. */
public class BottomPopupView extends BasePopupView {
    public BottomPopupView(Context context) {
        super(context, BOTTOM);
    }
}
