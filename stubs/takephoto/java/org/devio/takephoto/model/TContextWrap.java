// Stand-in for TakePhoto (org.devio.takephoto), for this app. The Activity or Fragment that starts the pickers and asks for permissions,
// so that the results come back to its onActivityResult / onRequestPermissionsResult.
package org.devio.takephoto.model;

import android.app.Activity;
import android.content.Intent;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

public class TContextWrap {
    private final Activity activity;
    private final Fragment fragment;
    private TContextWrap(Activity a, Fragment f) { activity = a; fragment = f; }
    public static TContextWrap of(Activity activity) { return new TContextWrap(activity, null); }
    public static TContextWrap of(Fragment fragment) { return new TContextWrap(null, fragment); }
    public Activity getActivity() { return fragment != null ? fragment.requireActivity() : activity; }

    @SuppressWarnings("deprecation")
    public void startActivityForResult(Intent intent, int requestCode) {
        if (fragment != null) fragment.startActivityForResult(intent, requestCode); else activity.startActivityForResult(intent, requestCode);
    }
    @SuppressWarnings("deprecation")
    public void requestPermissions(String[] permissions, int requestCode) {
        if (fragment != null) fragment.requestPermissions(permissions, requestCode); else ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
