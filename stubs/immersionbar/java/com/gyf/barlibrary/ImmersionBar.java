// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary), for this app: init() applies what it can
// through the Window - a transparent status bar the content is drawn behind, dark status bar icons
// (API 23+), the navigation bar likewise when enabled and fullScreen, adjustResize for the keyboard.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {
    private final Activity mActivity;
    private boolean mNavigationBarEnable = true, mKeyboardEnable, mDarkFont, mFullScreen;
    private float mAlpha;

    private ImmersionBar(Activity activity) { mActivity = activity; }
    public static ImmersionBar with(Activity activity) { return new ImmersionBar(activity); }

    public ImmersionBar navigationBarEnable(boolean enable) { mNavigationBarEnable = enable; return this; }
    public ImmersionBar navigationBarWithKitkatEnable(boolean enable) { return this; } // only KitKat, below this app's devices
    public ImmersionBar keyboardEnable(boolean enable) { mKeyboardEnable = enable; return this; }
    /** alpha: how much to darken the bar where dark icons are not supported (before API 23). */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float alpha) { mDarkFont = isDarkFont; mAlpha = alpha; return this; }
    public ImmersionBar fullScreen(boolean isFullScreen) { mFullScreen = isFullScreen; return this; }

    public void init() {
        Window w = mActivity.getWindow();
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int ui = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        boolean light = mDarkFont && Build.VERSION.SDK_INT >= 23;
        if (light) ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        w.setStatusBarColor(mDarkFont && !light ? Color.argb((int) (mAlpha * 255), 0, 0, 0) : Color.TRANSPARENT);
        if (mNavigationBarEnable && mFullScreen) {
            ui |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            w.setNavigationBarColor(Color.TRANSPARENT);
        }
        w.getDecorView().setSystemUiVisibility(ui);
        if (mKeyboardEnable) w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /** Nothing is held beyond the Activity, which this instance forgets with it. */
    public void destroy() { }
}
