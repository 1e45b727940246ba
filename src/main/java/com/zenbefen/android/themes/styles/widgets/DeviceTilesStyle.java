/*
 * The style of the device tiles grid. It holds text styles for the tile title, value, suffix,
 * offline state and template title, plus a button state string. It also holds the tile corner
 * radius, tile offset, grid element colour and alpha, and a dashboard padding flag. Only
 * getPalette does more than return a field: it reaches through to the theme.
 */
package com.zenbefen.android.themes.styles.widgets;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.palette.Palette;

public class DeviceTilesStyle {
    private String tileTitleTextStyle;
    private String tileValueTextStyle;
    private String tileSuffixTextStyle;
    private String tileOfflineTextStyle;
    private String tileButtonState;
    private String templateTitleTextStyle;
    private int tileCornersRadius;
    private int tilesOffset;
    private int gridElementColor;
    private float gridElementAlpha;
    private boolean dashboardPadding;

    public String getTileTitleTextStyle() {
        return tileTitleTextStyle;
    }

    public String getTileValueTextStyle() {
        return tileValueTextStyle;
    }

    public String getTileSuffixTextStyle() {
        return tileSuffixTextStyle;
    }

    public String getTileOfflineTextStyle() {
        return tileOfflineTextStyle;
    }

    public String getTileButtonState() {
        return tileButtonState;
    }

    public String getTemplateTitleTextStyle() {
        return templateTitleTextStyle;
    }

    public int getTileCornersRadius() {
        return tileCornersRadius;
    }

    public int getTilesOffset() {
        return tilesOffset;
    }

    public int getGridElementColor() {
        return gridElementColor;
    }

    public float getGridElementAlpha() {
        return gridElementAlpha;
    }

    public boolean isDashboardPadding() {
        return dashboardPadding;
    }

    /**
     * Ignores every field of this style and returns theme.getPalette(), so all tiles share the
     * palette of the theme passed in; a null theme throws NullPointerException.
     */
    public Palette getPalette(AppTheme theme) {
        return theme.getPalette();
    }
}
