// Stand-in for XXPermissions (com.hjq.permissions), for this app. A headless fragment that asks for the missing permissions
// (special ones first, one settings screen at a time) and then answers the callback.
package com.hjq.permissions;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public final class PermissionFragment extends Fragment {
    private static final int REQUEST_RUNTIME = 0x6a01, REQUEST_SPECIAL = 0x6a02;
    private List<String> mPermissions, mPending;
    private OnPermissionCallback mCallback;

    static void launch(FragmentActivity activity, List<String> permissions, OnPermissionCallback callback) {
        PermissionFragment f = new PermissionFragment();
        f.mPermissions = permissions;
        f.mPending = new ArrayList<>(permissions);
        f.mCallback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(f, "xxpermissions").commitAllowingStateLoss();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mCallback == null) { remove(); return; }
        next();
    }

    private void next() {
        List<String> runtime = new ArrayList<>();
        while (!mPending.isEmpty()) {
            String p = mPending.remove(0);
            if (XXPermissions.isGranted(requireContext(), p)) continue;
            Intent special = XXPermissions.specialIntent(requireContext(), p);
            if (special != null) {
                try { startActivityForResult(special, REQUEST_SPECIAL); return; } catch (RuntimeException e) { continue; }
            }
            runtime.addAll(XXPermissions.runtimeFor(p));
        }
        if (runtime.isEmpty()) finish(); else requestPermissions(runtime.toArray(new String[0]), REQUEST_RUNTIME);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SPECIAL && mCallback != null) next();
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_RUNTIME && mCallback != null) finish();
    }

    private void finish() {
        List<String> granted = new ArrayList<>(), denied = new ArrayList<>();
        for (String p : mPermissions) (XXPermissions.isGranted(requireContext(), p) ? granted : denied).add(p);
        boolean never = false;
        for (String p : denied)
            for (String r : XXPermissions.runtimeFor(p))
                if (XXPermissions.specialIntent(requireContext(), p) == null && !XXPermissions.isGranted(requireContext(), r) && !shouldShowRequestPermissionRationale(r)) never = true;
        OnPermissionCallback cb = mCallback;
        mCallback = null;
        remove();
        if (denied.isEmpty()) cb.onGranted(granted, true);
        else {
            if (!granted.isEmpty()) cb.onGranted(granted, false);
            cb.onDenied(denied, never);
        }
    }

    private void remove() { getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss(); }
}
