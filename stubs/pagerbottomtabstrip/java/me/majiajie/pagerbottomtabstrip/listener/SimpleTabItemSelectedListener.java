// Stand-in for PagerBottomTabStrip 2.3.0X (me.majiajie.pagerbottomtabstrip), written for this app from its callers.
package me.majiajie.pagerbottomtabstrip.listener;

public interface SimpleTabItemSelectedListener {
    void onSelected(int index, int old);
}
