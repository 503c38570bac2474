/*
 * Pairs a Permissions entry with a doNotAsk flag that starts false and can be changed later; it is
 * Serializable, which relies on Permissions being Serializable too.
 */
package com.galsalor.zhihuianfang.ui.base;

import java.io.Serializable;

/**
 * 权限
 */

public class DeniedPermissions implements Serializable{

    private final Permissions permissions;

    private boolean doNotAsk = false;

    public DeniedPermissions(Permissions permissions) {
        this.permissions = permissions;
    }

    public Permissions getPermissions() {
        return permissions;
    }

    public boolean isDoNotAsk() {
        return doNotAsk;
    }

    public void setDoNotAsk(boolean doNotAsk) {
        this.doNotAsk = doNotAsk;
    }

}
