// Stand-in for TakePhoto's com.jph.takephoto.permission.InvokeListener (JCenter/JitPack only, not
// served).
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

/** Asked before a TakePhoto call that needs permissions; WAIT holds the call back. */
public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
