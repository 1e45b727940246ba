/*
 * Gives R.string ids for the location and metafield screens under their R names.
 * action_set_location and mapbox_api_key appear in app.resources.StringRes as well; both copies
 * read the same R field, so their values are equal.
 */
package app.res.ids;

import com.newpalahsu.ttt.R;

/**
 * String resource ids, each under its name in R.
 */
public final class StringIdRes {
    public static final int action_create = R.string.action_create;
    public static final int action_create_in_progress = R.string.action_create_in_progress;
    public static final int action_set_location = R.string.action_set_location;
    /**
     * The format_* ids; the code that uses each one supplies whatever arguments its text takes.
     */
    public static final int format_action_add = R.string.format_action_add;
    public static final int format_choose = R.string.format_choose;
    public static final int format_field_mandatory = R.string.format_field_mandatory;
    /**
     * The hint_metafield_* ids come in alphabetical order, with hint_start_typing after them.
     */
    public static final int hint_metafield_device_owner = R.string.hint_metafield_device_owner;
    public static final int hint_metafield_empty = R.string.hint_metafield_empty;
    public static final int hint_metafield_list = R.string.hint_metafield_list;
    public static final int hint_metafield_no_location = R.string.hint_metafield_no_location;
    public static final int hint_metafield_no_references = R.string.hint_metafield_no_references;
    public static final int hint_metafield_no_tz = R.string.hint_metafield_no_tz;
    public static final int hint_start_typing = R.string.hint_start_typing;
    public static final int icon_cube = R.string.icon_cube;
    public static final int mapbox_api_key = R.string.mapbox_api_key;
    public static final int prompt_select = R.string.prompt_select;
    public static final int title_country_select = R.string.title_country_select;
}
