/* Stand-in for the qzx permissions library: reports, synchronously, which permissions the host
 * already grants (REQUEST_INSTALL_PACKAGES: PackageManager.canRequestPackageInstalls()); it asks
 * the user for nothing. */
package com.qzx.tv.library_permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {

    private final Context mContext;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Context context) {
        mContext = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String permission) {
        mPermissions.add(permission);
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            boolean ok = Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)
                    ? mContext.getPackageManager().canRequestPackageInstalls()
                    : mContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            (ok ? granted : denied).add(permission);
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, false);
        }
    }
}
