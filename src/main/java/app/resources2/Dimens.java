/*
 * Holds a flat table of named public static final int values and nothing else; no method reads or
 * changes them. Every field except name_symbols_limit is a compile-time constant, so code in other
 * classes that reads one gets the number copied in when it is compiled rather than reading the
 * field at run time.
 */
package app.resources2;

public final class Dimens {
	public static final int abc_config_activityDefaultDur = 2131427328;
	public static final int abc_config_activityShortDur = 2131427329;
	public static final int app_bar_elevation_anim_duration = 2131427330;
	public static final int app_invite_resend_duration_sec = 2131427331;
	public static final int bottom_sheet_slide_duration = 2131427332;
	public static final int cancel_button_image_alpha = 2131427333;
	public static final int config_tooltipAnimTime = 2131427334;
	public static final int dashboard_animation_delay = 2131427335;
	public static final int dashboard_controls_animation_delay = 2131427336;
	public static final int design_snackbar_text_max_lines = 2131427337;
	public static final int design_tab_indicator_anim_duration_ms = 2131427338;
	public static final int google_play_services_version = 2131427339;
	public static final int hide_password_duration = 2131427340;
	public static final int loader_step_duration = 2131427341;
	public static final int map_my_loc_around_circle = 2131427342;
	public static final int map_my_loc_circle = 2131427343;
	public static final int mtrl_badge_max_character_count = 2131427344;
	public static final int mtrl_btn_anim_delay_ms = 2131427345;
	public static final int mtrl_btn_anim_duration_ms = 2131427346;
	public static final int mtrl_calendar_header_orientation = 2131427347;
	public static final int mtrl_calendar_selection_text_lines = 2131427348;
	public static final int mtrl_calendar_year_selector_span = 2131427349;
	public static final int mtrl_card_anim_delay_ms = 2131427350;
	public static final int mtrl_card_anim_duration_ms = 2131427351;
	public static final int mtrl_chip_anim_duration = 2131427352;
	public static final int mtrl_tab_indicator_anim_duration_ms = 2131427353;
	/**
	 * Declared without an initializer and set in the static block below, so it is not a
	 * compile-time constant: readers load it from this class at run time, and the first such read
	 * triggers this class's initialization.
	 */
	public static final int name_symbols_limit;
	public static final int provisioning_hardware_connect_duration = 2131427355;
	public static final int provisioning_led_indicator_blink_duration = 2131427356;
	public static final int provisioning_wifi_anim_step_duration = 2131427357;
	public static final int show_password_duration = 2131427359;
	public static final int status_bar_notification_info_maxnum = 2131427360;
	public static final int switch_toggle_duration = 2131427361;
	public static final int tile_name_maxLines = 2131427362;

	static {
		// Runs once during class initialization; a blank static final field must be assigned
		// exactly once here, or the class does not compile.
		name_symbols_limit = 2131427354;
	}
}
