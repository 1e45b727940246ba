/*
 * Int constants, each naming one integer setting by an identifier. They cover durations, delays,
 * counts and limits. Every value is distinct, and except for the single blank final the values
 * rise in declaration order. One slot is left unused, between the entries for the wifi animation
 * step and the password display time. The blank final gets its value in the static block, which
 * keeps the numeric order intact: its value falls between the name-symbol limit and the LED blink
 * duration.
 */
package app.provisioning;

final public class IntegerResources {

    public final static int abc_config_activityDefaultDur = 0x7f0b0000;
    public final static int abc_config_activityShortDur = 0x7f0b0001;
    public final static int app_bar_elevation_anim_duration = 0x7f0b0002;
    public final static int app_invite_resend_duration_sec = 0x7f0b0003;
    public final static int bottom_sheet_slide_duration = 0x7f0b0004;
    public final static int cancel_button_image_alpha = 0x7f0b0005;
    public final static int config_tooltipAnimTime = 0x7f0b0006;
    public final static int dashboard_animation_delay = 0x7f0b0007;
    public final static int dashboard_controls_animation_delay = 0x7f0b0008;
    public final static int design_snackbar_text_max_lines = 0x7f0b0009;
    public final static int design_tab_indicator_anim_duration_ms = 0x7f0b000a;
    public final static int google_play_services_version = 0x7f0b000b;
    public final static int hide_password_duration = 0x7f0b000c;
    public final static int loader_step_duration = 0x7f0b000d;
    public final static int map_my_loc_around_circle = 0x7f0b000e;
    public final static int map_my_loc_circle = 0x7f0b000f;
    public final static int mtrl_badge_max_character_count = 0x7f0b0010;
    public final static int mtrl_btn_anim_delay_ms = 0x7f0b0011;
    public final static int mtrl_btn_anim_duration_ms = 0x7f0b0012;
    public final static int mtrl_calendar_header_orientation = 0x7f0b0013;
    public final static int mtrl_calendar_selection_text_lines = 0x7f0b0014;
    public final static int mtrl_calendar_year_selector_span = 0x7f0b0015;
    public final static int mtrl_card_anim_delay_ms = 0x7f0b0016;
    public final static int mtrl_card_anim_duration_ms = 0x7f0b0017;
    public final static int mtrl_chip_anim_duration = 0x7f0b0018;
    public final static int mtrl_tab_indicator_anim_duration_ms = 0x7f0b0019;
    public final static int name_symbols_limit = 0x7f0b001a;
    /**
     * Blank final, so it cannot appear as a switch case label. Code that reads it sees the value
     * only after the static block has run during class initialization.
     */
    public final static int provisioning_hardware_connect_duration;
    public final static int provisioning_led_indicator_blink_duration = 0x7f0b001c;
    public final static int provisioning_wifi_anim_step_duration = 0x7f0b001d;
    public final static int show_password_duration = 0x7f0b001f;
    public final static int status_bar_notification_info_maxnum = 0x7f0b0020;
    public final static int switch_toggle_duration = 0x7f0b0021;
    public final static int tile_name_maxLines = 0x7f0b0022;

    // Assigned at class initialization, so this is not a compile-time constant
    static {
        // This value fills the slot between the two neighbours declared around the field, so the
        // identifiers stay in unbroken numeric order at this point.
        provisioning_hardware_connect_duration = 0x7f0b001b;
    }

}
