/*
 * Defines each permission as a bit code within one of three numbered groups, with an optional
 * string resource id for its label. A Role stores one int bit mask per group, and
 * Role.hasPermission uses group to pick the mask and code to test the bit, so the same code can
 * appear in different groups without clashing, as 0x0001 does in groups 1, 2 and 3.
 */
package com.zenbefen.android.model.permissions;

import com.zenbefen.android.ResourceIds;

public enum Permission {

    /**
     * Each code is a single bit and codes are unique within a group; group 1 uses all 32 bits of
     * an int, so another group-1 permission has no free bit.
     */
    ORG_SWITCH(0x0001, 1, ResourceIds.permission_org_switch),
    OWN_ORG_EDIT(0x0002, 1),
    ORG_CREATE(0x0020, 1, ResourceIds.permission_sub_org_create),
    ORG_VIEW(0x0040, 1, ResourceIds.permission_sub_org_view),
    ORG_EDIT(0x0080, 1, ResourceIds.permission_sub_org_edit),
    ORG_DELETE(0x0100, 1, ResourceIds.permission_sub_org_delete),
    ORG_INVITE_USERS(0x0200, 1, ResourceIds.permission_users_invite),
    ORG_VIEW_USERS(0x0400, 1, ResourceIds.permission_users_view),
    ORG_EDIT_USERS(0x0800, 1, ResourceIds.permission_users_edit),
    ORG_DELETE_USERS(0x1000, 1, ResourceIds.permission_users_delete),
    OTA_VIEW(0x0004, 1),
    OTA_START(0x0008, 1),
    OTA_CANCEL(0x0010, 1),
    PRODUCT_CREATE(0x2000, 1),
    PRODUCT_VIEW(0x4000, 1),
    PRODUCT_EDIT(0x8000, 1),
    PRODUCT_DELETE(0x10000, 1),
    ROLE_CREATE(0x20000, 1),
    ROLE_VIEW(0x40000, 1),
    ROLE_EDIT(0x80000, 1),
    ROLE_DELETE(0x100000, 1),
    /**
     * Declaration order does not follow group or bit, so ordinals say nothing about the mask;
     * group and code alone decide the check.
     */
    RULE_GROUP_VIEW(0x0001, 2),
    RULE_GROUP_EDIT(0x0002, 2),
    ORG_DEVICES_CREATE(0x200000, 1),
    ORG_DEVICES_VIEW(0x400000, 1, ResourceIds.permission_devices_org_view),
    ORG_DEVICES_EDIT(0x800000, 1, ResourceIds.permission_devices_org_edit),
    ORG_DEVICES_DELETE(0x1000000, 1, ResourceIds.permission_devices_org_delete),
    ORG_DEVICES_CONTROL(0x2000000, 1, ResourceIds.permission_devices_org_control),
    ORG_DEVICE_DATA_DELETE(0x0004, 2, ResourceIds.permission_devices_org_delete_data),
    ORG_DEVICE_DATA_EXPORT(0x0080, 2),
    ORG_DEVICES_SHARE(0x0010, 2),
    PROVISION_DEVICES(0x4000000, 1, ResourceIds.permission_devices_own_provision),
    OWN_DEVICES_VIEW(0x08000000, 1, ResourceIds.permission_devices_own_view),
    OWN_DEVICES_EDIT(0x10000000, 1, ResourceIds.permission_devices_own_edit),
    OWN_DEVICES_DELETE(0x20000000, 1, ResourceIds.permission_devices_own_delete),
    OWN_DEVICES_CONTROL(0x40000000, 1, ResourceIds.permission_devices_own_control),
    OWN_DEVICE_DATA_DELETE(0x0008, 2, ResourceIds.permission_devices_own_delete_data),
    OWN_DEVICES_SHARE(0x0020, 2),
    OWN_DEVICE_DATA_EXPORT(0x0100, 2),
    VIEW_TIMELINE(0x0020, 3, ResourceIds.permission_devices_timeline),
    /**
     * 0x80000000 is the int sign bit, so this code is negative, but the bitwise test in Role still
     * matches it.
     */
    SET_AUTH_TOKEN(0x80000000, 1),
    ALLOW_FORCE_USER_LOGOUT(0x0040, 2),
    OWN_LOCATION_VIEW(0x0200, 2, ResourceIds.permission_own_location_view),
    OWN_LOCATION_EDIT(0x0400, 2, ResourceIds.permission_own_location_edit),
    OWN_LOCATION_CREATE(0x0800, 2, ResourceIds.permission_own_location_create),
    OWN_LOCATION_DELETE(0x1000, 2, ResourceIds.permission_own_location_delete),
    OWN_LOCATION_ASSIGN(0x040000, 2, ResourceIds.permission_own_location_assign_user),
    ORG_LOCATION_VIEW(0x2000, 2, ResourceIds.permission_org_location_view),
    ORG_LOCATION_EDIT(0x4000, 2, ResourceIds.permission_org_location_edit),
    ORG_LOCATION_CREATE(0x8000, 2, ResourceIds.permission_org_location_create),
    ORG_LOCATION_DELETE(0x010000, 2, ResourceIds.permission_org_location_delete),
    ORG_LOCATION_ASSIGN(0x020000, 2, ResourceIds.permission_org_location_assign_user),
    AUTOMATION_CREATE(0x0001, 3, ResourceIds.permission_automation_create),
    AUTOMATION_EDIT(0x0002, 3, ResourceIds.permission_automation_edit),
    AUTOMATION_VIEW(0x0004, 3, ResourceIds.permission_automation_view),
    AUTOMATION_DELETE(0x0008, 3, ResourceIds.permission_automation_delete);

    /**
     * Bit value tested against the mask chosen by group.
     */
    public final int code;

    /**
     * Every constant uses 1, 2 or 3, choosing which of Role's three masks holds the bit.
     */
    public final int group;

    /**
     * Set to -1 by the two-argument constructor, which the constants without a label resource use.
     */
    public final int textResId;

    Permission(int code, int group) {
        this.code = code;
        this.group = group;
        this.textResId = -1;
    }

    Permission(int code, int group, int textResId) {
        this.code = code;
        this.group = group;
        this.textResId = textResId;
    }
}
