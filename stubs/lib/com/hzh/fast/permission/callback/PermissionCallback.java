/*
 * Stand-in for FastPermission's PermissionCallback (com.hzh.fast.permission, not served by any
 * registry): told whether all asked permissions are granted, or which are denied.
 */
package com.hzh.fast.permission.callback;

import java.util.List;

public interface PermissionCallback {
    void onGranted();

    void onDenied(List<String> perms);
}
