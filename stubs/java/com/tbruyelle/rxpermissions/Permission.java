// Stand-in for RxPermissions' Permission (com.tbruyelle.rxpermissions), not served by the
// registry: Android's answer for one permission.
package com.tbruyelle.rxpermissions;

public class Permission {
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
