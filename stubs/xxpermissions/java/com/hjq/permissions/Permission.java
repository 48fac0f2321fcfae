// Stand-in for XXPermissions (com.hjq.permissions), for this app.
package com.hjq.permissions;

public final class Permission {
    private Permission() { }
    public static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";
}
