/* Stand-in for the qzx permissions library: the result callback of XXPermissions.request. */
package com.qzx.tv.library_permissions;

import java.util.List;

public interface OnPermissionCallback {

    void onGranted(List<String> permissions, boolean all);

    void onDenied(List<String> permissions, boolean never);
}
