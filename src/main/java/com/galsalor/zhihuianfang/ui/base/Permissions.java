/*
 * Holds a permission string and its display name, both fixed at construction, plus a required flag
 * that defaults to true and can be changed later; it is Serializable so it can be stored in a
 * Bundle.
 */
package com.galsalor.zhihuianfang.ui.base;

import java.io.Serializable;

/**
 * 权限
 */

public class Permissions implements Serializable {

    private final String permissions;
    private final String niceName;
    private boolean required = true;


    public Permissions(String permissions, String niceName) {
        this.permissions = permissions;
        this.niceName = niceName;
    }

    public String getPermissions() {
        return permissions;
    }

    public String getNiceName() {
        return niceName;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }


}
