// Stand-in for PagerBottomTabStrip 2.3.0X (me.majiajie.pagerbottomtabstrip), written for this app from its callers.
package me.majiajie.pagerbottomtabstrip.item;

import android.content.Context;
import android.widget.FrameLayout;

/** One tab of the bottom bar; subclasses draw it and show the checked state. */
public abstract class BaseTabItem extends FrameLayout {
    public BaseTabItem(Context context) {
        super(context);
    }

    public abstract void setChecked(boolean checked);
}
