/*
 * Pins the mapping from role id to RoleManager.ERole on the shared singleton; after each test the
 * id is reset to null so that no role leaks into other tests.
 */
package com.galsalor.zhihuianfang.Tool;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class RoleManagerTest {

    @After
    public void clear() {
        RoleManager.getInstance().setRoleID(null);
    }

    /**
     * Every check goes through setRoleID and then getRole on the same instance.
     */
    private static RoleManager.ERole roleOf(Integer id) {
        RoleManager.getInstance().setRoleID(id);
        return RoleManager.getInstance().getRole();
    }

    @Test
    public void roleIdsMapToServicerTerminalDistributorOrOthers() {
        assertEquals(RoleManager.ERole.Role_Servicer, roleOf(2));
        assertEquals(RoleManager.ERole.Role_Terminaler, roleOf(3));
        assertEquals(RoleManager.ERole.Role_Terminaler, roleOf(4));
        assertEquals(RoleManager.ERole.Role_Distributor, roleOf(5));
        assertEquals(RoleManager.ERole.Role_Others, roleOf(1));
        // An unset id falls into Role_Others, as id 1 does.
        assertEquals(RoleManager.ERole.Role_Others, roleOf(null));
    }
}
