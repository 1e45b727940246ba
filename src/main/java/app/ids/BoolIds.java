/*
 * Holds int identifiers for named boolean resources as static fields of a final class with no
 * instances or behavior.
 */
package app.ids;

public final class BoolIds {

    /**
     * Declared without a value and set in the static block, so, unlike most fields here, it is not
     * a constant variable and cannot be used as a switch case label.
     */
    public static final int shell_one_tile_dashboard_enabled;

    /**
     * Also a blank final assigned in the static block, with the same limits as the field above.
     */
    public static final int wifi_provisioning;
    public static final int tiles_device_check = 2131034132;
    public static final int screen_resizable = 2131034129;
    public static final int allow_device_icon_change
            = 2131034115;

    public static final int wifi_points_tmpl_enabled
            = 2131034136;
    public static final int wifi_points_filter_enabled
            = 2131034134;
    public static final int wifi_points_prefix_enabled
            = 2131034135;

    public static final int is_multifaces_enabled = 2131034119;
    public static final int provisioning_help_enabled = 2131034124;

    public static final int provisioning_save_wifi_default = 2131034125;
    public static final int provisioning_save_wifi_name_as_device_name = 2131034126;
    public static final int wifi_provisioning_static_ip = 2131034138;

    public static final int rgb_white_only_mode = 2131034128;

    public static final int abc_action_bar_embed_tabs = 2131034112;
    public static final int abc_allow_stacked_button_bar = 2131034113;
    public static final int abc_config_actionMenuItemAllCaps = 2131034114;
    public static final int mdtp_title_all_caps = 2131034121;
    public static final int mtrl_btn_textappearance_all_caps = 2131034122;
    public static final int verify_company_info = 2131034133;

    static {
        // Each blank final must be assigned exactly once here, or the class does not compile.
        shell_one_tile_dashboard_enabled = 2131034131;
        wifi_provisioning = 2131034137;
    }
}
