/*
 * Holds forty string ids copied from R.string into public static final ints named as in R. Callers
 * can use them wherever an int string resource id is expected. Every field reads its R field
 * directly, so deleting or renaming one of these strings in resources breaks the build at this
 * class rather than at run time.
 */
package app.base;

import com.newpalahsu.ttt.R;

/**
 * String resource ids, each under its name in R.
 */
public final class StringIds {
    public static final int acks_additional_text = R.string.acks_additional_text;
    public static final int action_cancel = R.string.action_cancel;
    public static final int action_enable = R.string.action_enable;
    public static final int action_grant_permission = R.string.action_grant_permission;
    public static final int action_logout = R.string.action_logout;
    public static final int action_ok = R.string.action_ok;
    public static final int action_ok_got = R.string.action_ok_got;
    public static final int action_open_device = R.string.action_open_device;
    public static final int alert_default_confirm = R.string.alert_default_confirm;
    public static final int alert_logout_confirm = R.string.alert_logout_confirm;
    public static final int error_format_device_offline = R.string.error_format_device_offline;
    public static final int error_format_device_online = R.string.error_format_device_online;
    public static final int error_group_create_no_devices = R.string.error_group_create_no_devices;
    public static final int error_group_name_empty = R.string.error_group_name_empty;
    public static final int error_intent_no_web = R.string.error_intent_no_web;
    public static final int error_permission_camera = R.string.error_permission_camera;
    public static final int error_permission_read_image = R.string.error_permission_read_image;
    public static final int format_account = R.string.format_account;
    public static final int format_menu_item_hint = R.string.format_menu_item_hint;
    public static final int format_title_widget_settings = R.string.format_title_widget_settings;
    public static final int format_version = R.string.format_version;
    public static final int inform_location_disabled = R.string.inform_location_disabled;
    public static final int mapbox_api_key = R.string.mapbox_api_key;
    public static final int none = R.string.none;
    public static final int prompt_all_devices = R.string.prompt_all_devices;
    public static final int prompt_gps_permission = R.string.prompt_gps_permission;
    public static final int prompt_groups_add_device = R.string.prompt_groups_add_device;
    public static final int prompt_menu_edit_hint = R.string.prompt_menu_edit_hint;
    public static final int prompt_no_icon = R.string.prompt_no_icon;
    public static final int prompt_provisioning_perms = R.string.prompt_provisioning_perms;
    public static final int prompt_timezone = R.string.prompt_timezone;
    public static final int sunrise = R.string.sunrise;
    public static final int sunset = R.string.sunset;
    public static final int title_about = R.string.title_about;
    public static final int title_address_search = R.string.title_address_search;
    public static final int title_choose_icon = R.string.title_choose_icon;
    public static final int title_group_name = R.string.title_group_name;
    public static final int title_project = R.string.title_project;
    public static final int title_set_time = R.string.title_set_time;
    public static final int title_time_picker = R.string.title_time_picker;
}
