// Stand-in for XPopup (com.lxj.xpopup), written for this app from its callers.
package com.lxj.xpopup.core;

import android.view.View;

/** Options of one popup; XPopup.Builder fills it, callers may also assign one directly. */
public class PopupInfo {
    public Boolean isDismissOnTouchOutside = true;
    public Boolean isDismissOnBackPressed = true;
    public Boolean hasShadowBg = true;
    public boolean hasBlurBg = false;
    public boolean isDarkTheme;
    public Boolean autoOpenSoftInput = false;
    public Boolean isMoveUpToKeyboard = true;
    public Boolean enableDrag = true;
    public boolean isRequestFocus = true;
    public View atView;
    public int maxWidth, maxHeight;
}
