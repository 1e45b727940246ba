/*
 * Makes each role from JSON through Gson, with only the three permission masks varying. It then
 * checks those roles at three levels: Role.hasPermission, the null-tolerant checks in
 * RolePermissions, and the rows RolePermissionAdapter builds from a role.
 */
package com.zenbefen.android.model.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ui.adapters.RolePermissionAdapter;

import com.google.gson.Gson;
import com.zenbefen.android.model.Account;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.util.RolePermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * What a role may do: each permission is read from its own group's mask, RolePermissions' checks
 * deny a missing role, and the invite screen lists only what the role holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RolePermissionsTest {

    /**
     * Each int is concatenated as decimal, so 0x80000000 enters the JSON as -2147483648.
     */
    private static Role role(int group1, int group2, int group3) {
        return new Gson().fromJson("{\"id\":3,\"name\":\"User\",\"permissionGroup1\":" + group1
                + ",\"permissionGroup2\":" + group2 + ",\"permissionGroup3\":" + group3 + "}", Role.class);
    }

    @Test
    public void eachPermissionIsReadFromItsOwnGroup() {
        // Bit 0x0001 means RULE_GROUP_VIEW in group 2 but AUTOMATION_CREATE in group 3, so a bit
        // grants only the permission of its own group.
        Role group2Only = role(0, 0x0001, 0);
        assertTrue(group2Only.hasPermission(Permission.RULE_GROUP_VIEW));
        assertFalse(group2Only.hasPermission(Permission.ORG_SWITCH));
        assertFalse(role(0, 0, 0x0001).hasPermission(Permission.RULE_GROUP_VIEW));
        assertTrue(role(0, 0, 0x0001).hasPermission(Permission.AUTOMATION_CREATE));
        // SET_AUTH_TOKEN is the top bit of group 1: 0x80000000 grants it, and 0x7FFFFFFF, every
        // lower bit, does not.
        assertTrue(role(0x80000000, 0, 0).hasPermission(Permission.SET_AUTH_TOKEN));
        assertFalse(role(0x7FFFFFFF, 0, 0).hasPermission(Permission.SET_AUTH_TOKEN));
    }

    @Test
    public void checksDenyAMissingRoleAndNeedTheirOwnBit() {
        assertFalse(RolePermissions.canSwitchOrg(null));
        assertFalse(RolePermissions.canViewUsers(null));
        assertFalse(RolePermissions.canInviteUsers(null));
        assertFalse(RolePermissions.canDeleteUsers(null));
        assertFalse(RolePermissions.canEditOrg(null));

        Role staff = role(0x0001 | 0x0080 | 0x0200 | 0x0400, 0, 0);
        assertTrue(RolePermissions.canSwitchOrg(staff));
        assertTrue(RolePermissions.canViewUsers(staff));
        assertTrue(RolePermissions.canInviteUsers(staff));
        // None of the four bits is the delete-users bit, so this check fails while viewing and
        // inviting pass.
        assertFalse(RolePermissions.canDeleteUsers(staff));
        // editing sub-organizations (0x0080) is not editing one's own
        assertFalse(RolePermissions.canEditOrg(staff));
        assertTrue(RolePermissions.canEditOrg(role(0x0002, 0, 0)));
    }

    @Test
    public void deletingTheDataOfADeviceWithNoOwnerTakesTheOrgDataDeletePermission() {
        // One device and one empty Account serve both calls, so the two outcomes differ only by
        // the role's masks.
        Device device = new Device(5, "Lamp", "ESP32");
        Account account = new Account();
        // data delete for the organization's devices is a group-2 bit
        assertTrue(RolePermissions.canDeleteDeviceData(device, role(0, 0x0004, 0), account));
        // deleting devices themselves is not deleting their data
        assertFalse(RolePermissions.canDeleteDeviceData(device, role(0x1000000, 0, 0), account));
    }

    @Test
    public void inviteScreenListsOnlyHeldPermissionsUnderTheirGroups() {
        RolePermissionAdapter adapter = new RolePermissionAdapter();
        adapter.setRole(role(0, 0, 0));
        // A role with no bits gives no rows, not even group headers.
        assertEquals(0, adapter.getItemCount());

        // users: invite; automations: view and delete
        adapter.setRole(role(0x0200, 0, 0x0004 | 0x0008));
        // Three held permissions in two groups make five rows, with a header ahead of each group's
        // items. Type 0 marks a header and type 1 a permission, so the rows are: users' header,
        // invite, automations' header, view, delete.
        assertEquals(5, adapter.getItemCount());
        int[] types = {0, 1, 0, 1, 1};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], adapter.getItemViewType(i));
        }

        // own locations: view, a group-2 bit
        adapter.setRole(role(0, 0x0200, 0));
        // The single group-2 bit still gives two rows: its group header and itself.
        assertEquals(2, adapter.getItemCount());
    }
}
