/*
 * Exposes string ids from R as int constants, each equal to the R.string entry of the same name.
 * It holds only fields and no logic, so every value follows the resource build.
 */
package app.ui.ids;

import com.newpalahsu.ttt.R;

public final class StringResources {
    public static final int action_invite = R.string.action_invite;
    /**
     * Holds the same R entry as AppStringRes.error_email_validation_failed, so both classes yield
     * one id.
     */
    public static final int error_email_validation_failed = R.string.error_email_validation_failed;
    public static final int error_empty_user_email = R.string.error_empty_user_email;
    public static final int error_empty_user_name = R.string.error_empty_user_name;
    public static final int error_generic_empty = R.string.error_generic_empty;
    public static final int hint_name = R.string.hint_name;
    public static final int icon_checkmark = R.string.icon_checkmark;
    public static final int icon_keyboard = R.string.icon_keyboard;
    public static final int icon_menu_user = R.string.icon_menu_user;
    public static final int prompt_inviting = R.string.prompt_inviting;
    public static final int prompt_org_name = R.string.prompt_org_name;
    public static final int prompt_role_no_permissions = R.string.prompt_role_no_permissions;
    public static final int prompt_role_permissions = R.string.prompt_role_permissions;
    public static final int prompt_user_removal = R.string.prompt_user_removal;
    /**
     * role_admin, role_staff and role_user are three separate ids. Any mapping from a role value
     * to one of them lives with callers, not here.
     */
    public static final int role_admin = R.string.role_admin;
    public static final int role_staff = R.string.role_staff;
    public static final int role_user = R.string.role_user;
    public static final int status_inactive = R.string.status_inactive;
    public static final int status_pending = R.string.status_pending;
    /**
     * The seven title_permission_ ids keep their R names as they stand, including the org_ and
     * own_ prefixes.
     */
    public static final int title_permission_automations = R.string.title_permission_automations;
    public static final int title_permission_org_devices = R.string.title_permission_org_devices;
    public static final int title_permission_org_locations = R.string.title_permission_org_locations;
    public static final int title_permission_organizations = R.string.title_permission_organizations;
    public static final int title_permission_own_devices = R.string.title_permission_own_devices;
    public static final int title_permission_own_locations = R.string.title_permission_own_locations;
    public static final int title_permission_sub_organizations = R.string.title_permission_sub_organizations;
    public static final int title_permission_users = R.string.title_permission_users;
    public static final int title_user_removal = R.string.title_user_removal;
    /**
     * The toast_ ids are plain string ids; which event shows each one is decided by callers.
     */
    public static final int toast_org_switched = R.string.toast_org_switched;
    public static final int toast_user_invite_sent = R.string.toast_user_invite_sent;
    public static final int toast_user_removed = R.string.toast_user_removed;
}
