package cc.zenbefen.dashboard;

import com.newpalahsu.ttt.R;

public final class DashboardDimens {
    public static final int color_palette_picker_full_circle_size = R.dimen.color_palette_picker_full_circle_size;
    public static final int color_palette_picker_min_size = R.dimen.color_palette_picker_min_size;
    public static final int devicetiles_padding = R.dimen.devicetiles_padding;
    public static final int devicetiles_tile_margin = R.dimen.devicetiles_tile_margin;
    public static final int slider_handle_height = R.dimen.slider_handle_height;
    public static final int slider_handle_width = R.dimen.slider_handle_width;
    public static final int slider_strip_height = R.dimen.slider_strip_height;
    public static final int slider_strip_width = R.dimen.slider_strip_width;
    public static final int slope_point_size = R.dimen.slope_point_size;
    public static final int tile_name_margin_hor = R.dimen.tile_name_margin_hor;
    public static final int widget_padding = R.dimen.widget_padding;
    public static final int widget_shadow = R.dimen.widget_shadow;
    public static final int widget_title_bottom_margin = R.dimen.widget_title_bottom_margin;
}
