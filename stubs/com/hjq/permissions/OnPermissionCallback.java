// Stand-in for XXPermissions' com.hjq.permissions.OnPermissionCallback (JitPack only, not served).
package com.hjq.permissions;

import java.util.List;

/** The answer to a permission request. */
public interface OnPermissionCallback {

    /** The permissions that are granted; all tells whether every requested one is. */
    void onGranted(List<String> permissions, boolean all);

    /** The permissions that are denied; never tells whether the user said not to ask again. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
