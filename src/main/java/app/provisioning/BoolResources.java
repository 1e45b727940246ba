/*
 * Int constants, each naming one boolean setting by an identifier. All sixteen values are
 * distinct, but they do not rise in declaration order. The static block assigns seven of them, and
 * one fixed value sits between those blank finals. A new entry must avoid every value listed here.
 */
package app.provisioning;

final public class BoolResources {

    public final static int abc_action_bar_embed_tabs = 0x7f050000;
    public final static int abc_allow_stacked_button_bar = 0x7f050001;
    public final static int abc_config_actionMenuItemAllCaps = 0x7f050002;
    public final static int allow_device_icon_change = 0x7f050003;
    public final static int mdtp_title_all_caps = 0x7f050009;
    public final static int mtrl_btn_textappearance_all_caps = 0x7f05000a;
    public final static int rgb_white_only_mode = 0x7f050010;
    public final static int screen_resizable = 0x7f050011;
    /**
     * Blank final, assigned in the static block. Code that reads it gets the value only once the
     * class is initialized, and it cannot be used as a switch case label.
     */
    public final static int provisioning_help_enabled;
    /**
     * This one is a true constant, even though it is declared among the blank finals and its value
     * lies between two of theirs.
     */
    public final static int provisioning_save_wifi_default = 0x7f05000d;
    public final static int provisioning_save_wifi_name_as_device_name;
    public final static int verify_company_info;
    public final static int wifi_points_filter_enabled;
    public final static int wifi_points_prefix_enabled;
    public final static int wifi_points_tmpl_enabled;
    public final static int wifi_provisioning_static_ip;

    // Assigned at class initialization, so these are not compile-time constants
    static {
        provisioning_help_enabled = 0x7f05000c;
        provisioning_save_wifi_name_as_device_name = 0x7f05000e;
        verify_company_info = 0x7f050015;
        wifi_points_filter_enabled = 0x7f050016;
        wifi_points_prefix_enabled = 0x7f050017;
        wifi_points_tmpl_enabled = 0x7f050018;
        wifi_provisioning_static_ip = 0x7f05001a;
    }

}
