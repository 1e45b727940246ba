/*
 * Integer IDs of boolean resources. Each value is an identifier, not the flag itself, and must be
 * resolved through the resource system to get the boolean.
 */
package app.resources;

public final class BoolIds {
    public static final int abc_action_bar_embed_tabs = 2131034112;
    public static final int abc_allow_stacked_button_bar = 2131034113;
    public static final int abc_config_actionMenuItemAllCaps = 2131034114;
    public static final int mdtp_title_all_caps = 2131034121;
    public static final int mtrl_btn_textappearance_all_caps = 2131034122;
    public static final int rgb_white_only_mode = 2131034128;
    public static final int screen_resizable = 2131034129;
}
