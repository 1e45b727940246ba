/*
 * Re-exports drawable resource ids from the R class of the com.newpalahsu.ttt package as constants
 * in this package, so dashboard code can name them without importing that R class. Each field
 * holds exactly the int that R.drawable assigns, so it is usable only where Android expects a
 * drawable resource id, such as loading a drawable or setting an image resource. Adding a field
 * here needs the matching drawable resource to exist, or the R reference fails to compile.
 */
package cc.zenbefen.dashboard;

import com.newpalahsu.ttt.R;

public final class DrawableIds {
    public static final int arrow_step = R.drawable.arrow_step;
    public static final int btn_play = R.drawable.btn_play;
    public static final int btn_stop = R.drawable.btn_stop;
    public static final int gps_trigger_in = R.drawable.gps_trigger_in;
    public static final int gps_trigger_out = R.drawable.gps_trigger_out;
    public static final int ic_arrow_bottom = R.drawable.ic_arrow_bottom;
    public static final int ic_arrow_left = R.drawable.ic_arrow_left;
    public static final int ic_arrow_top = R.drawable.ic_arrow_top;
    public static final int ic_widget_accelerometer_sensor = R.drawable.ic_widget_accelerometer_sensor;
    public static final int ic_widget_webhook = R.drawable.ic_widget_webhook;
    public static final int icn_anim_fade_mode = R.drawable.icn_anim_fade_mode;
    public static final int icn_anim_speed = R.drawable.icn_anim_speed;
    public static final int icn_anim_strobe = R.drawable.icn_anim_strobe;
    public static final int icn_default_device_new = R.drawable.icn_default_device_new;
    public static final int icn_menu_dropdown = R.drawable.icn_menu_dropdown;
    public static final int map_location_no_label = R.drawable.map_location_no_label;
    public static final int minus_step = R.drawable.minus_step;
    public static final int plus_step = R.drawable.plus_step;
    public static final int vector_widget_bg = R.drawable.vector_widget_bg;
    public static final int wdgt_lcd_china_logo = R.drawable.wdgt_lcd_china_logo;
}
