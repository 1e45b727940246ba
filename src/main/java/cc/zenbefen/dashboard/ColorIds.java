package cc.zenbefen.dashboard;

import com.newpalahsu.ttt.R;

public final class ColorIds {
    public static final int color_palette_halo_color = R.color.color_palette_halo_color;
    public static final int color_wheel_halo_color = R.color.color_wheel_halo_color;
    public static final int rgb_white_only_color = R.color.rgb_white_only_color;
}
