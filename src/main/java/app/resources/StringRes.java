/*
 * Gives R.string ids for automation screens under their R names, kept in alphabetical order. Each
 * is an int id that needs a Context or Resources to become text. action_set_location and
 * mapbox_api_key also appear in app.res.ids.StringIdRes and read the same R fields, so their
 * values are equal.
 */
package app.resources;

import com.newpalahsu.ttt.R;

/**
 * String resource ids, each under its name in R.
 */
public final class StringRes {
    /**
     * The action_* ids come mostly as _title and _subtitle pairs for device, mail and
     * notification; the caller sets each half itself.
     */
    public static final int action_device_subtitle = R.string.action_device_subtitle;
    public static final int action_device_title = R.string.action_device_title;
    public static final int action_mail_subtitle = R.string.action_mail_subtitle;
    public static final int action_mail_title = R.string.action_mail_title;
    public static final int action_notification_subtitle = R.string.action_notification_subtitle;
    public static final int action_notification_title = R.string.action_notification_title;
    public static final int action_select_org_location = R.string.action_select_org_location;
    public static final int action_set_location = R.string.action_set_location;
    /**
     * app_icon_devices comes before the automation_* group only because of the order.
     */
    public static final int app_icon_devices = R.string.app_icon_devices;
    /**
     * The automation_* ids: the help, status and prompt strings are separate resources, and
     * automation_datetime_format and automation_latest_format are the two format entries in this
     * group.
     */
    public static final int automation_datetime_format = R.string.automation_datetime_format;
    public static final int automation_help_action = R.string.automation_help_action;
    public static final int automation_help_condition = R.string.automation_help_condition;
    public static final int automation_latest_format = R.string.automation_latest_format;
    public static final int automation_prompt_not_triggered = R.string.automation_prompt_not_triggered;
    public static final int automation_status_attention = R.string.automation_status_attention;
    public static final int automation_status_incomplete = R.string.automation_status_incomplete;
    /**
     * The eventor_* ids keep that stem as written in R; eventor_condition_is_off and
     * eventor_condition_is_on are a pair.
     */
    public static final int eventor_condition_is_off = R.string.eventor_condition_is_off;
    public static final int eventor_condition_is_on = R.string.eventor_condition_is_on;
    public static final int eventor_hint_select_time = R.string.eventor_hint_select_time;
    /**
     * The format_* ids. turn_on and turn_off each have a plain form and a _stream form, and the
     * caller picks which one to use.
     */
    public static final int format_action_mail = R.string.format_action_mail;
    public static final int format_action_notify = R.string.format_action_notify;
    public static final int format_action_set_stream = R.string.format_action_set_stream;
    public static final int format_action_turn_off = R.string.format_action_turn_off;
    public static final int format_action_turn_off_stream = R.string.format_action_turn_off_stream;
    public static final int format_action_turn_on = R.string.format_action_turn_on;
    public static final int format_action_turn_on_stream = R.string.format_action_turn_on_stream;
    public static final int format_location = R.string.format_location;
    public static final int format_report_subtitle_next = R.string.format_report_subtitle_next;
    /**
     * The format_suntime_* ids split into after, at, before and time, so each case reads its own
     * resource.
     */
    public static final int format_suntime_after = R.string.format_suntime_after;
    public static final int format_suntime_at = R.string.format_suntime_at;
    public static final int format_suntime_before = R.string.format_suntime_before;
    public static final int format_suntime_time = R.string.format_suntime_time;
    /**
     * The icon_* ids are string resources, not drawables, so they resolve to text through
     * getString.
     */
    public static final int icon_check = R.string.icon_check;
    public static final int icon_cross = R.string.icon_cross;
    public static final int icon_envelope = R.string.icon_envelope;
    public static final int icon_map_location = R.string.icon_map_location;
    public static final int icon_plus = R.string.icon_plus;
    public static final int icon_smartphone = R.string.icon_smartphone;
    public static final int icon_sun = R.string.icon_sun;
    /**
     * The same R.string.mapbox_api_key id as in StringIdRes; the field holds only the id.
     */
    public static final int mapbox_api_key = R.string.mapbox_api_key;
    /**
     * none is a plain field name matching R.
     */
    public static final int none = R.string.none;
    /**
     * The prompt_* ids: prompt_ignore_period and prompt_no_ignore are separate strings.
     */
    public static final int prompt_automation = R.string.prompt_automation;
    public static final int prompt_ignore_period = R.string.prompt_ignore_period;
    public static final int prompt_no_ignore = R.string.prompt_no_ignore;
    public static final int prompt_unknown_location = R.string.prompt_unknown_location;
    /**
     * sunrise and sunset are a pair of plain field names, listed where the alphabetical order puts
     * them.
     */
    public static final int sunrise = R.string.sunrise;
    public static final int sunset = R.string.sunset;
    /**
     * The title_* ids close the list.
     */
    public static final int title_astro_time_condition = R.string.title_astro_time_condition;
    public static final int title_choose_action = R.string.title_choose_action;
    public static final int title_datastream_condition = R.string.title_datastream_condition;
    public static final int title_ignore_period = R.string.title_ignore_period;
    public static final int title_time_condition = R.string.title_time_condition;
}
