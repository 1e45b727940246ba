/*
 * Gives the app's R.string ids under the same names for the provisioning screens. Each field is an
 * int id, not text; resolving it through a Context or Resources picks the translation that fits
 * the current configuration. Fields stay in alphabetical order, and a string removed or renamed in
 * resources stops this class from compiling.
 */
package app.provisioning;

import com.newpalahsu.ttt.R;

/**
 * String ids of the provisioning and device setup screens.
 */
public final class ProvisioningStrings {

    /**
     * The action_* ids; pass one to a call that takes a string resource id, such as
     * TextView.setText(int), not to one that takes a CharSequence, or the number itself is shown.
     */
    public static final int action_change = R.string.action_change;
    public static final int action_continue = R.string.action_continue;
    public static final int action_current = R.string.action_current;
    public static final int action_done = R.string.action_done;
    public static final int action_exit_to_app = R.string.action_exit_to_app;
    public static final int action_finish_exit = R.string.action_finish_exit;
    public static final int action_manual = R.string.action_manual;
    public static final int action_next = R.string.action_next;
    public static final int action_ok_great = R.string.action_ok_great;
    public static final int action_previous = R.string.action_previous;
    public static final int action_setup_new = R.string.action_setup_new;
    /**
     * The alert_* ids. alert_static_ip_setup_* comes in three variants (both, default, used_only),
     * and the caller picks one.
     */
    public static final int alert_confirm_profiling_exit = R.string.alert_confirm_profiling_exit;
    public static final int alert_select_wifi = R.string.alert_select_wifi;
    public static final int alert_static_ip_setup_both = R.string.alert_static_ip_setup_both;
    public static final int alert_static_ip_setup_default = R.string.alert_static_ip_setup_default;
    public static final int alert_static_ip_setup_used_only = R.string.alert_static_ip_setup_used_only;
    /**
     * app_name is the same R.string.app_name id that other code reads directly; two fields with
     * this value are equal ints.
     */
    public static final int app_name = R.string.app_name;
    /**
     * The error_* ids. error_provisioning_offline and error_provisioning_offline_ap are two
     * separate strings, so each place can choose its own.
     */
    public static final int error_device_removed = R.string.error_device_removed;
    public static final int error_provisioning_board = R.string.error_provisioning_board;
    public static final int error_provisioning_board_info = R.string.error_provisioning_board_info;
    public static final int error_provisioning_config = R.string.error_provisioning_config;
    public static final int error_provisioning_connect = R.string.error_provisioning_connect;
    public static final int error_provisioning_login = R.string.error_provisioning_login;
    public static final int error_provisioning_offline = R.string.error_provisioning_offline;
    public static final int error_provisioning_offline_ap = R.string.error_provisioning_offline_ap;
    public static final int error_selection_5ghz = R.string.error_selection_5ghz;
    /**
     * hint_choose_wifi is listed apart from the prompt_* and title_* groups only because of the
     * alphabetical order.
     */
    public static final int hint_choose_wifi = R.string.hint_choose_wifi;
    /**
     * The icon_tile_offline and icon_tile_online ids are a pair whose names differ only in the
     * state word.
     */
    public static final int icon_tile_offline = R.string.icon_tile_offline;
    public static final int icon_tile_online = R.string.icon_tile_online;
    /**
     * The message_manual_connect_* ids. The hardware message is split into _prefix and _ssid
     * parts, which the caller combines.
     */
    public static final int message_manual_connect_to_hardware_prefix = R.string.message_manual_connect_to_hardware_prefix;
    public static final int message_manual_connect_to_hardware_ssid = R.string.message_manual_connect_to_hardware_ssid;
    public static final int message_manual_connect_to_network = R.string.message_manual_connect_to_network;
    /**
     * no and yes are kept as plain field names, matching R; they sit where the alphabetical order
     * puts them, not next to each other.
     */
    public static final int no = R.string.no;
    /**
     * The prompt_* ids. prompt_provisioning_wifi_scan_empty and prompt_wifi_scan_empty are
     * distinct strings with nearly the same name.
     */
    public static final int prompt_connecting_long = R.string.prompt_connecting_long;
    public static final int prompt_device = R.string.prompt_device;
    public static final int prompt_device_check = R.string.prompt_device_check;
    public static final int prompt_device_connected = R.string.prompt_device_connected;
    public static final int prompt_hardware_turn_on = R.string.prompt_hardware_turn_on;
    public static final int prompt_ip_addr_settings = R.string.prompt_ip_addr_settings;
    public static final int prompt_ip_addr_settings_static = R.string.prompt_ip_addr_settings_static;
    public static final int prompt_provisioning_progress_info = R.string.prompt_provisioning_progress_info;
    public static final int prompt_provisioning_wifi_scan_empty = R.string.prompt_provisioning_wifi_scan_empty;
    public static final int prompt_setup_device_start_recent = R.string.prompt_setup_device_start_recent;
    public static final int prompt_setup_device_steps = R.string.prompt_setup_device_steps;
    public static final int prompt_wifi_ap = R.string.prompt_wifi_ap;
    public static final int prompt_wifi_scan_empty = R.string.prompt_wifi_scan_empty;
    /**
     * The title_* ids, the largest group. Names starting with a digit cannot be Java identifiers,
     * so the 2.4 GHz title is title_2_4_ghz_networks.
     */
    public static final int title_2_4_ghz_networks = R.string.title_2_4_ghz_networks;
    public static final int title_5_ghz_networks = R.string.title_5_ghz_networks;
    public static final int title_device_info = R.string.title_device_info;
    public static final int title_device_networks = R.string.title_device_networks;
    public static final int title_hardware_turn_on = R.string.title_hardware_turn_on;
    public static final int title_ip_addr_settings = R.string.title_ip_addr_settings;
    public static final int title_manual_connect_hardware = R.string.title_manual_connect_hardware;
    public static final int title_manual_connect_internet = R.string.title_manual_connect_internet;
    public static final int title_manual_connect_to_hardware = R.string.title_manual_connect_to_hardware;
    public static final int title_manual_connect_to_network = R.string.title_manual_connect_to_network;
    public static final int title_no_connection = R.string.title_no_connection;
    public static final int title_other_networks = R.string.title_other_networks;
    public static final int title_provisioning_configuring = R.string.title_provisioning_configuring;
    public static final int title_provisioning_connecting = R.string.title_provisioning_connecting;
    public static final int title_provisioning_device = R.string.title_provisioning_device;
    public static final int title_provisioning_error = R.string.title_provisioning_error;
    public static final int title_provisioning_welcome = R.string.title_provisioning_welcome;
    public static final int title_provisioning_wifi = R.string.title_provisioning_wifi;
    public static final int title_review = R.string.title_review;
    public static final int title_setup_device = R.string.title_setup_device;
    public static final int title_setup_device_end = R.string.title_setup_device_end;
    public static final int title_setup_device_next = R.string.title_setup_device_next;
    public static final int title_setup_device_start = R.string.title_setup_device_start;
    public static final int title_setup_device_start_recent = R.string.title_setup_device_start_recent;
    public static final int title_thanks = R.string.title_thanks;
    public static final int title_wifi_device = R.string.title_wifi_device;
    public static final int title_wifi_network = R.string.title_wifi_network;
    /**
     * wifi_points_prefix is one string, which its caller combines with other text.
     */
    public static final int wifi_points_prefix = R.string.wifi_points_prefix;
    public static final int yes = R.string.yes;

}
