/*
 * Holds fixed integer resource identifiers as constants, named for durations, counts, limits and
 * similar values used elsewhere in the app. Every field except name_symbols_limit is initialised
 * with a literal. Those fields are therefore compile-time constants that other classes inline when
 * they compile.
 */
package app.res.ids;

public final class DimenRes {

    public final static int cancel_button_image_alpha = 2131427333;

    public final static int show_password_duration = 2131427359;
    public final static int hide_password_duration = 2131427340;

    public final static int switch_toggle_duration = 2131427361;

    public final static int provisioning_hardware_connect_duration = 2131427355;
    public final static int provisioning_wifi_anim_step_duration = 2131427357;
    public final static int provisioning_led_indicator_blink_duration = 2131427356;

    public final static int app_invite_resend_duration_sec = 2131427331;

    public final static int tile_name_maxLines = 2131427362;

    public final static int loader_step_duration = 2131427341;

    public final static int map_my_loc_circle = 2131427343;
    public final static int map_my_loc_around_circle = 2131427342;

    public final static int app_bar_elevation_anim_duration = 2131427330;
    public final static int design_snackbar_text_max_lines = 2131427337;
    public final static int design_tab_indicator_anim_duration_ms = 2131427338;
    public final static int mtrl_btn_anim_duration_ms = 2131427346;
    public final static int mtrl_btn_anim_delay_ms = 2131427345;
    public final static int mtrl_tab_indicator_anim_duration_ms = 2131427353;
    public final static int mtrl_badge_max_character_count = 2131427344;
    public final static int config_tooltipAnimTime = 2131427334;
    public final static int mtrl_calendar_header_orientation = 2131427347;
    public final static int mtrl_calendar_selection_text_lines = 2131427348;
    public final static int mtrl_calendar_year_selector_span = 2131427349;
    public final static int mtrl_card_anim_duration_ms = 2131427351;
    public final static int mtrl_card_anim_delay_ms = 2131427350;
    public final static int mtrl_chip_anim_duration = 2131427352;

    public final static int dashboard_animation_delay = 2131427335;
    public final static int dashboard_controls_animation_delay = 2131427336;

    public final static int abc_config_activityDefaultDur = 2131427328;
    public final static int abc_config_activityShortDur = 2131427329;

    public final static int bottom_sheet_slide_duration = 2131427332;

    public final static int google_play_services_version = 2131427339;

    public final static int status_bar_notification_info_maxnum = 2131427360;
    /**
     * Declared blank and assigned in the static block, so unlike its neighbours it is not a
     * compile-time constant. It is read from this class at run time and cannot serve as a switch
     * case label or an annotation value.
     */
    public final static int name_symbols_limit;

    static {
        // Runs once when the class is initialised, before any read of the field.
        name_symbols_limit = 2131427354;
    }

}
