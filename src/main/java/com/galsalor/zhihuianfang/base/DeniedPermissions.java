/*
 * Serializable holder pairing a denied Permissions entry with a doNotAsk flag that starts false
 * and can be set later.
 */
package com.galsalor.zhihuianfang.base;

import java.io.Serializable;

/**
 * 拒绝权限的表示实体类
 */

public class DeniedPermissions implements Serializable {

    private final Permissions permissions;

    /**
     * Changes only through setDoNotAsk.
     */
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
