/*
 * A process-wide holder, created on first use, for the current user's numeric role ID. setRoleID
 * logs and stores the ID, and getRole maps it to an ERole category.
 */
package com.galsalor.zhihuianfang.Tool;

public class RoleManager {
    private static RoleManager instance;
    private Integer roleID;

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static RoleManager getInstance() {
        if (instance == null) {
            instance = new RoleManager();
        }

        return instance;
    }

    public enum ERole {
        Role_Servicer,      // 服务商
        Role_Terminaler,    // 终端客户
        Role_Others,        // 其他
        Role_Distributor,   // 代理商
    }

    /**
     * 2 maps to Servicer, 3 or 4 to Terminaler and 5 to Distributor; null or any other value, such
     * as 1 or 6, gives Others.
     */
    public ERole getRole() {
        if (roleID == null) {
            return ERole.Role_Others;
        }

        if (roleID == 2) {
            return ERole.Role_Servicer;
        } else if (roleID == 3 || roleID == 4) {
            return ERole.Role_Terminaler;
        } else if (roleID == 5) {
            return ERole.Role_Distributor;
        }

        return ERole.Role_Others;
    }

    public Integer getRoleID() {
        return roleID;
    }

    public void setRoleID(Integer roleID) {
        PNDLogger.logCustomMessage("setRoleID:" + roleID);
        this.roleID = roleID;
    }
}
