/*
 * Decides what a user may do from the permissions in their Role and returns false whenever a
 * required argument is null. Most checks test a single permission. Device deletion and device-data
 * deletion also compare the device's owner meta field with the account email. Owners may use
 * either the own or the org permission, everyone else needs the org permission, and a device with
 * no owner field falls back to the org permission alone.
 */
package com.zenbefen.android.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.zenbefen.android.model.Account;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;
import com.zenbefen.android.model.device.metafields.AbstractTextMetaField;
import com.zenbefen.android.model.device.metafields.DeviceOwnerMetaField;
import com.zenbefen.android.model.permissions.Permission;
import com.zenbefen.android.model.permissions.Role;

public final class RolePermissions {

    /**
     * Either the org-wide or the own-devices view permission is enough.
     */
    public static boolean canViewDevices(@Nullable Role role) {
        if (role == null) {
            return false;
        }

        return role.hasPermission(Permission.ORG_DEVICES_VIEW) ||
                role.hasPermission(Permission.OWN_DEVICES_VIEW);
    }

    public static boolean canProvisionDevices(@Nullable Role role) {
        if (role == null) {
            return false;
        }

        return role.hasPermission(Permission.PROVISION_DEVICES);
    }

    public static boolean canDeleteDevice(@Nullable Device device, @Nullable Role role, @Nullable Account account) {
        if (device == null || account == null || role == null) {
            return false;
        }

        AbstractTextMetaField deviceOwnerField = (DeviceOwnerMetaField) device.getMetaField(MetaFieldType.DeviceOwner);
        if (deviceOwnerField == null) { //no owner field defined so only the org permission counts
            return role.hasPermission(Permission.ORG_DEVICES_DELETE);
        }

        String ownerName = deviceOwnerField.getValue();
        // TextUtils.equals handles nulls, so a missing owner value matches only a null account
        // email; the comparison is case-sensitive.
        if (TextUtils.equals(ownerName, account.getEmail())) { //if it belongs to you
            return role.hasPermission(Permission.OWN_DEVICES_DELETE) ||
                    role.hasPermission(Permission.ORG_DEVICES_DELETE);
        } else {
            //it belongs to someone else so we check whether we have org permission to delete
            return role.hasPermission(Permission.ORG_DEVICES_DELETE);
        }
    }

    public static boolean canViewTimeline(@Nullable Role role) {
        if (role == null) {
            return false;
        }

        return role.hasPermission(Permission.VIEW_TIMELINE);
    }

    public static boolean canCreateLocation(@Nullable Role role) {
        if (role == null) {
            return false;
        }

        return role.hasPermission(Permission.ORG_LOCATION_CREATE);
    }

    public static boolean canSwitchOrg(@Nullable Role role) {
        if (role == null) {
            return false;
        }

        return role.hasPermission(Permission.ORG_SWITCH);
    }

    public static boolean canInviteUsers(@Nullable Role role) {
        if (role == null) {
            return false;
        }

        return role.hasPermission(Permission.ORG_INVITE_USERS);
    }

    public static boolean canDeleteUsers(@Nullable Role role) {
        if (role == null) {
            return false;
        }

        return role.hasPermission(Permission.ORG_DELETE_USERS);
    }

    public static boolean canViewUsers(Role role) {
        if (role == null) {
            return false;
        }

        return role.hasPermission(Permission.ORG_VIEW_USERS);
    }

    public static boolean canDeleteDeviceData(Device device, Role role, Account account) {
        if (device == null || account == null || role == null) {
            return false;
        }

        MetaField deviceOwnerField = device.getMetaField(MetaFieldType.DeviceOwner);
        if (deviceOwnerField == null) { //no owner field defined so only the org permission counts
            return role.hasPermission(Permission.ORG_DEVICE_DATA_DELETE);
        }

        // An owner field of any other class denies deletion outright through the final return.
        if (deviceOwnerField instanceof DeviceOwnerMetaField) {
            DeviceOwnerMetaField ownerMetaField = (DeviceOwnerMetaField) deviceOwnerField;

            String ownerName = ownerMetaField.getValue();
            // For the owner, the own permission is tried first and the org permission is the
            // fallback, the same outcome as the owner branch of canDeleteDevice.
            if (TextUtils.equals(ownerName, account.getEmail())) { //if it belongs to you
                if (role.hasPermission(Permission.OWN_DEVICE_DATA_DELETE)) {
                    return true;
                } else {
                    return role.hasPermission(Permission.ORG_DEVICE_DATA_DELETE);
                }
            } else {
                //it belongs to someone else so we check whether we have org permission to delete
                return role.hasPermission(Permission.ORG_DEVICE_DATA_DELETE);
            }
        }

        return false;
    }

    public static boolean canEditOrg(Role role) {
        if (role == null) {
            return false;
        }

        return role.hasPermission(Permission.OWN_ORG_EDIT);
    }

    public static boolean canViewAutomation(Role role) {
        if (role == null) {
            return false;
        }

        return role.hasPermission(Permission.AUTOMATION_VIEW);
    }

    public static boolean canDeleteAutomation(Role role) {
        if (role == null) {
            return false;
        }

        return role.hasPermission(Permission.AUTOMATION_DELETE);
    }

    public static boolean canEditAutomation(Role role) {
        if (role == null) {
            return false;
        }

        return role.hasPermission(Permission.AUTOMATION_EDIT);
    }

    public static boolean canCreateAutomation(Role role) {
        if (role == null) {
            return false;
        }

        return role.hasPermission(Permission.AUTOMATION_CREATE);
    }
}
