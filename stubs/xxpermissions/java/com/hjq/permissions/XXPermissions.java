// Stand-in for XXPermissions (com.hjq.permissions), for this app. Runtime permissions are asked through Android's dialog,
// the special ones (all-files access, installing packages) through their settings screens; the
// callback gets the real answer, at once when everything is already granted.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    private final FragmentActivity mActivity;
    private final List<String> mPermissions = new ArrayList<>();
    private XXPermissions(FragmentActivity activity) { mActivity = activity; }

    public static XXPermissions with(FragmentActivity activity) { return new XXPermissions(activity); }
    public XXPermissions permission(String permission) { if (!mPermissions.contains(permission)) mPermissions.add(permission); return this; }

    public void request(OnPermissionCallback callback) {
        if (isGranted(mActivity, mPermissions)) { callback.onGranted(new ArrayList<>(mPermissions), true); return; }
        PermissionFragment.launch(mActivity, new ArrayList<>(mPermissions), callback);
    }

    public static boolean isGranted(Context context, List<String> permissions) {
        for (String p : permissions) if (!isGranted(context, p)) return false;
        return true;
    }

    public static boolean isGranted(Context context, String permission) {
        if (Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            if (Build.VERSION.SDK_INT >= 30) return Environment.isExternalStorageManager();
            return selfGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE) && selfGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission))
            return Build.VERSION.SDK_INT < 26 || context.getPackageManager().canRequestPackageInstalls();
        if (Build.VERSION.SDK_INT < 29 && "android.permission.ACCESS_BACKGROUND_LOCATION".equals(permission))
            return selfGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
        return selfGranted(context, permission);
    }

    private static boolean selfGranted(Context c, String p) { return ContextCompat.checkSelfPermission(c, p) == PackageManager.PERMISSION_GRANTED; }

    /** The settings screen of a special permission, or null for a permission asked through the dialog. */
    static Intent specialIntent(Context context, String permission) {
        Uri pkg = Uri.parse("package:" + context.getPackageName());
        if (Permission.MANAGE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= 30)
            return new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, pkg);
        if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission) && Build.VERSION.SDK_INT >= 26)
            return new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, pkg);
        // Only all-files access and package installs count as special here, so permissions such as
        // SYSTEM_ALERT_WINDOW or WRITE_SETTINGS go through the runtime dialog in this stub, unlike
        // XXPermissions, which opens their settings screens.
        return null;
    }

    /** The runtime permissions Android's dialog asks for in place of permission. */
    static List<String> runtimeFor(String permission) {
        if (Permission.MANAGE_EXTERNAL_STORAGE.equals(permission))
            return Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT < 29 && "android.permission.ACCESS_BACKGROUND_LOCATION".equals(permission))
            return Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION);
        return Arrays.asList(permission);
    }

    public static void startPermissionActivity(Activity activity, String permission) { startPermissionActivity(activity, new String[]{permission}); }

    public static void startPermissionActivity(Activity activity, String[] permissions) {
        Intent i = permissions.length > 0 ? specialIntent(activity, permissions[0]) : null;
        if (i == null) i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(i);
    }
}
