/*
 * Builds a new tile template of a chosen mode, preset for a tile collection and the current app
 * theme. Every branch takes its id from tiles.getNextTileTemplateId() and names the template after
 * the current template count. It paints text and icons dark on a light theme and light on a dark
 * one, and uses the collection color as the tile background. Modes without their own case produce
 * a page tile.
 */
package com.zenbefen.android.model.widget.devicetiles;

import androidx.core.graphics.ColorUtils;

import com.zenbefen.android.model.widget.devicetiles.tiles.ButtonTileTemplate;
import com.zenbefen.android.model.widget.devicetiles.tiles.ColorBrightnessTileTemplate;
import com.zenbefen.android.model.widget.devicetiles.tiles.DimmerTileTemplate;
import com.zenbefen.android.model.widget.devicetiles.tiles.IconButtonTileTemplate;
import com.zenbefen.android.model.widget.devicetiles.tiles.IconDimmerTileTemplate;
import com.zenbefen.android.model.widget.devicetiles.tiles.LabelsTileTemplate;
import com.zenbefen.android.model.widget.devicetiles.tiles.PageTileTemplate;
import com.zenbefen.android.model.widget.devicetiles.tiles.State;
import com.zenbefen.android.themes.AppTheme;

/**
 * Templates factory class.
 */
public final class TileTemplateFactory {

    private TileTemplateFactory() {
    }

    public static TileTemplate createByMode(DeviceTiles tiles, TileMode tileMode, AppTheme theme) {
        int tileColor = tiles.getColor();
        // Numbers from the current count: with two templates already present, the new one is named
        // "Template 3".
        String name = String.format("Template %s", tiles.getTemplates().size() + 1);
        // A null tileMode throws NullPointerException at the switch.
        switch (tileMode) {
            case BUTTON: {
                ButtonTileTemplate tile = new ButtonTileTemplate(tiles.getNextTileTemplateId());
                tile.setName(name);

                tile.setButtonLow(0);
                tile.setButtonHigh(1);

                // The off state keeps the collection color and the on state takes the theme's
                // primary color, so the two differ, while icon and text share one contrast color.
                int stateColor = theme.isLight() ? theme.getDarkColor() : theme.getLightColor();

                State stateOff = tile.getStateOff();
                stateOff.setTileColor(tileColor);
                stateOff.setIconColor(stateColor);
                stateOff.setTextColor(stateColor);

                State stateOn = tile.getStateOn();
                stateOn.setTileColor(theme.getPrimaryColor());
                stateOn.setIconColor(stateColor);
                stateOn.setTextColor(stateColor);

                return tile;
            }
            // Same scheme as the button, except that text color is set once on the tile rather
            // than per state.
            case ICON_BUTTON: {
                IconButtonTileTemplate tile = new IconButtonTileTemplate(tiles.getNextTileTemplateId());
                tile.setName(name);

                tile.setButtonLow(0);
                tile.setButtonHigh(1);

                int stateColor = theme.isLight() ? theme.getDarkColor() : theme.getLightColor();

                tile.getStateOff().setTileColor(tileColor);
                tile.getStateOff().setIconColor(stateColor);

                tile.getStateOn().setTileColor(theme.getPrimaryColor());
                tile.getStateOn().setIconColor(stateColor);

                tile.setTextColor(stateColor);
                return tile;
            }
            case DIMMER: {
                DimmerTileTemplate tile = new DimmerTileTemplate(tiles.getNextTileTemplateId());
                tile.setName(name);

                // The dimmer spans 0 to 255, and its level indicator takes the theme's critical
                // color.
                tile.setDimmerMin(0);
                tile.setDimmerMax(255);

                tile.setTextColor(theme.isLight() ? theme.getDarkColor() : theme.getLightColor());
                tile.setTileColor(tileColor);
                tile.setLevelColor(theme.getCriticalColor());

                return tile;
            }
            case ICON_DIMMER: {
                IconDimmerTileTemplate tile = new IconDimmerTileTemplate(tiles.getNextTileTemplateId());
                tile.setName(name);

                tile.setDimmerMin(0);
                tile.setDimmerMax(255);

                int iconColor = theme.isLight() ? theme.getDarkColor() : theme.getLightColor();
                tile.setTextColor(iconColor);

                // The level background is the icon color with its alpha replaced by 120 of 255,
                // about 47% opaque, so it appears lighter behind the fully opaque foreground.
                tile.setLevelBgColor(ColorUtils.setAlphaComponent(iconColor, 120));
                tile.setLevelFgColor(iconColor);

                tile.setTileColor(tileColor);
                tile.setIconColor(theme.getPrimaryColor());

                return tile;
            }
            case LABELS: {
                LabelsTileTemplate tile = new LabelsTileTemplate(tiles.getNextTileTemplateId());
                tile.setName(name);

                tile.setTileColor(tileColor);
                tile.setSwitchColor(theme.getPrimaryColor());

                int stateColor = theme.isLight() ? theme.getDarkColor() : theme.getLightColor();
                tile.setTextColor(stateColor);

                // Every label the new tile already holds gets the contrast color for icon, name
                // and value.
                for (Label label : tile.getLabels()) {
                    label.setIconColor(stateColor);
                    label.setNameColor(stateColor);
                    label.setValueColor(stateColor);
                }

                return tile;
            }
            case COLOR_BRIGHTNESS: {
                ColorBrightnessTileTemplate tile = new ColorBrightnessTileTemplate(tiles.getNextTileTemplateId());
                tile.setName(name);

                tile.setTextColor(theme.isLight() ? theme.getDarkColor() : theme.getLightColor());
                tile.setTileColor(tileColor);
                // Color-brightness tiles get no value range here, only colors.
                tile.setIconColor(theme.getPrimaryColor());

                return tile;
            }
            // Covers PAGE and any other mode lacking a case above.
            default: {
                PageTileTemplate tile = new PageTileTemplate(tiles.getNextTileTemplateId());
                tile.setName(name);

                tile.setTextColor(theme.isLight() ? theme.getDarkColor() : theme.getLightColor());
                tile.setTileColor(tileColor);

                return tile;
            }
        }
    }

}
