// Stand-in for XXPermissions (com.hjq.permissions), for this app.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** permissions: the granted ones; all: every requested permission is granted. */
    void onGranted(List<String> permissions, boolean all);
    /** never: at least one is denied for good (Android will not ask again). */
    default void onDenied(List<String> permissions, boolean never) { }
}
