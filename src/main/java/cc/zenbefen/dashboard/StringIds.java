/*
 * Re-exports string resource ids from the R class of the com.newpalahsu.ttt package as constants
 * in this package, so dashboard code can name them without importing that R class. Each field
 * holds exactly the int that R.string assigns, so it is usable only where Android expects a string
 * resource id, such as getString or setText with an id. The format_ entries are presumably format
 * strings that callers fill with arguments, though their placeholders live in the resources, not
 * here. Adding a field needs the matching string resource to exist, or the R reference fails to
 * compile.
 */
package cc.zenbefen.dashboard;

import com.newpalahsu.ttt.R;

public final class StringIds {
    public static final int empty = R.string.empty;
    public static final int format_lux = R.string.format_lux;
    public static final int format_menu_item_hint = R.string.format_menu_item_hint;
    public static final int format_offline_count = R.string.format_offline_count;
    public static final int format_tabs_item_hint = R.string.format_tabs_item_hint;
    public static final int hint_input_hint = R.string.hint_input_hint;
    public static final int hint_template = R.string.hint_template;
    public static final int icon_brightness_large = R.string.icon_brightness_large;
    public static final int icon_brightness_small = R.string.icon_brightness_small;
    public static final int inform_loading = R.string.inform_loading;
    public static final int mapbox_api_key = R.string.mapbox_api_key;
    public static final int off = R.string.off;
    public static final int on = R.string.on;
    public static final int prompt_far = R.string.prompt_far;
    public static final int prompt_field_empty = R.string.prompt_field_empty;
    public static final int prompt_near = R.string.prompt_near;
    public static final int prompt_no_devices_count = R.string.prompt_no_devices_count;
    public static final int prompt_no_enough_data = R.string.prompt_no_enough_data;
    public static final int prompt_not_supported = R.string.prompt_not_supported;
    public static final int prompt_rgb_anim_fade = R.string.prompt_rgb_anim_fade;
    public static final int prompt_rgb_anim_strobe = R.string.prompt_rgb_anim_strobe;
    public static final int sunrise = R.string.sunrise;
    public static final int sunset = R.string.sunset;
    public static final int tile_content_ratio = R.string.tile_content_ratio;
    public static final int tile_one_column_ratio = R.string.tile_one_column_ratio;
    public static final int video_url_empty = R.string.video_url_empty;
    public static final int widget_level_slider_title = R.string.widget_level_slider_title;
    public static final int widget_slider_title = R.string.widget_slider_title;
    public static final int widget_step_slider_title = R.string.widget_step_slider_title;
}
