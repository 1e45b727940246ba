package cc.zenbefen.dashboard;

import com.newpalahsu.ttt.R;

public final class DashboardStyleables {
    public static final int[] PaletteButton = R.styleable.PaletteButton;
    public static final int PaletteButton_paletteMode = R.styleable.PaletteButton_paletteMode;
    public static final int[] RGBLightView = R.styleable.RGBLightView;
    public static final int RGBLightView_rgb_brightness_visible = R.styleable.RGBLightView_rgb_brightness_visible;
    public static final int[] TileLabelTextView = R.styleable.TileLabelTextView;
    public static final int TileLabelTextView_icon = R.styleable.TileLabelTextView_icon;
    public static final int TileLabelTextView_iconColor = R.styleable.TileLabelTextView_iconColor;
    public static final int TileLabelTextView_zenbefenColor = R.styleable.TileLabelTextView_zenbefenColor;
    public static final int[] WidgetValueLayout = R.styleable.WidgetValueLayout;
    public static final int WidgetValueLayout_labelSupport = R.styleable.WidgetValueLayout_labelSupport;
}
