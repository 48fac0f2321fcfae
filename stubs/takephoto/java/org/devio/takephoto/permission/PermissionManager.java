// Stand-in for TakePhoto (org.devio.takephoto), for this app. Asks Android for the camera / storage permissions a call needs
// (only those the app's manifest declares) and resumes the held call once they are granted.
package org.devio.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.core.content.ContextCompat;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

public class PermissionManager {
    /**
     * This enum has no camera-only or storage-only denial types, unlike the library, so any
     * refused permission gives a single DENIED.
     */
    public enum TPermissionType { GRANTED, DENIED, WAIT, NOT_NEED }
    static final int REQUEST_CODE = 0x7301;

    static String[] permissionsFor(Method method) {
        List<String> p = new ArrayList<>();
        String name = method.getName();
        if (name.startsWith("onPickFromCapture")) p.add(Manifest.permission.CAMERA);
        // Unlike the library, which asks for storage access on every call, storage permissions are
        // requested only below API 29. On API 29 and up, a pick needs no permission and a capture
        // needs only CAMERA.
        if (name.startsWith("onPick") && Build.VERSION.SDK_INT < 29) {
            p.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            p.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return p.toArray(new String[0]);
    }

    public static TPermissionType checkPermission(TContextWrap wrap, Method method) {
        Context c = wrap.getActivity();
        List<String> declared = new ArrayList<>();
        try {
            PackageInfo info = c.getPackageManager().getPackageInfo(c.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) declared = Arrays.asList(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException ignored) { }
        List<String> missing = new ArrayList<>();
        for (String p : permissionsFor(method))
            if (declared.contains(p) && ContextCompat.checkSelfPermission(c, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        if (missing.isEmpty()) return TPermissionType.GRANTED;
        wrap.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        return TPermissionType.WAIT;
    }

    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) return TPermissionType.NOT_NEED;
        if (grantResults == null || grantResults.length == 0) return TPermissionType.DENIED;
        for (int r : grantResults) if (r != PackageManager.PERMISSION_GRANTED) return TPermissionType.DENIED;
        return TPermissionType.GRANTED;
    }

    public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam, TakePhoto.TakeResultListener listener) {
        if (type == TPermissionType.DENIED) {
            listener.takeFail(TResult.of(new ArrayList<TImage>()), "permission denied");
        } else if (type == TPermissionType.GRANTED && invokeParam != null) {
            try {
                invokeParam.getMethod().invoke(invokeParam.getProxy(), invokeParam.getArgs());
            } catch (Exception e) {
                listener.takeFail(TResult.of(new ArrayList<TImage>()), String.valueOf(e.getCause() != null ? e.getCause() : e));
            }
        }
    }
}
