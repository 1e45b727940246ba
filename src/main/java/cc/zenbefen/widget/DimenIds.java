/*
 * Re-exports dimension resource ids from the app's R class, so widget code in this package can
 * refer to them by name. Each constant equals the R field of the same name and is resolved at
 * build time. The values are resource ids, not sizes. To get a measurement, pass them to
 * Resources.getDimension or getDimensionPixelSize with a Context. Removing or renaming a dimension
 * resource breaks compilation here.
 */
package cc.zenbefen.widget;

import com.newpalahsu.ttt.R;

public final class DimenIds {
    public static final int block_height = R.dimen.block_height;
    public static final int block_padding = R.dimen.block_padding;
    public static final int button_height = R.dimen.button_height;
    public static final int color_button_size = R.dimen.color_button_size;
    public static final int color_select_alpha_height = R.dimen.color_select_alpha_height;
    public static final int color_select_button_size = R.dimen.color_select_button_size;
    public static final int color_select_button_stroke = R.dimen.color_select_button_stroke;
    public static final int edittext_height = R.dimen.edittext_height;
    public static final int pin_button_index = R.dimen.pin_button_index;
    public static final int segmented_button_height = R.dimen.segmented_button_height;
    public static final int separator_height = R.dimen.separator_height;
    public static final int switch_height = R.dimen.switch_height;
    public static final int switch_settings_margin = R.dimen.switch_settings_margin;
    public static final int switch_small_height = R.dimen.switch_small_height;
    public static final int switch_small_thumb_padding = R.dimen.switch_small_thumb_padding;
    public static final int switch_small_width = R.dimen.switch_small_width;
    public static final int switch_stroke = R.dimen.switch_stroke;
    public static final int switch_width = R.dimen.switch_width;
}
