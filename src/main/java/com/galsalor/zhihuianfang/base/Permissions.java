/*
 * Serializable description of one permission: an identifier string, a display name and a required
 * flag, the two strings fixed at construction.
 */
package com.galsalor.zhihuianfang.base;

import java.io.Serializable;

/**
 * 权限实体类
 */

public class Permissions implements Serializable{

    private final String permissions;

    private final String niceName;

    /**
     * Starts as true for every new instance; setRequired is the only way to change it.
     */
    private boolean required = true;

    /**
     * @param permissions 权限标识码
     * @param niceName    权限显示名称
     */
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
