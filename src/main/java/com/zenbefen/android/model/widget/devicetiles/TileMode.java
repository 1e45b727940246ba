/*
 * Lists the tile layouts. For each one it gives the interactions a user may pick, the template
 * class to build, and whether the tile takes the full width. Lookup by name falls back to PAGE.
 */
package com.zenbefen.android.model.widget.devicetiles;

import com.zenbefen.android.model.widget.devicetiles.tiles.ButtonTileTemplate;
import com.zenbefen.android.model.widget.devicetiles.tiles.ColorBrightnessTileTemplate;
import com.zenbefen.android.model.widget.devicetiles.tiles.DimmerTileTemplate;
import com.zenbefen.android.model.widget.devicetiles.tiles.IconButtonTileTemplate;
import com.zenbefen.android.model.widget.devicetiles.tiles.IconDimmerTileTemplate;
import com.zenbefen.android.model.widget.devicetiles.tiles.LabelsTileTemplate;
import com.zenbefen.android.model.widget.devicetiles.tiles.PageTileTemplate;

public enum TileMode {

    PAGE,
    BUTTON,
    LEVEL,
    DIMMER,
    ICON_BUTTON,
    ICON_DIMMER,
    COLOR_BRIGHTNESS,
    LABELS;

    /**
     * Matches the constant name exactly, so unknown, null or differently cased names all yield
     * PAGE.
     */
    public static TileMode find(String name) {
        TileMode[] models = values();
        for (TileMode model : models) {
            if (model.toString().equals(name)) {
                return model;
            }
        }
        return PAGE;
    }

    /**
     * LEVEL, DIMMER and ICON_DIMMER offer page, button and step, while BUTTON, ICON_BUTTON and
     * COLOR_BRIGHTNESS offer page and button. PAGE and LABELS return null, so callers must check
     * before iterating. The returned arrays are shared constants, so changing an element affects
     * every caller.
     */
    public Interaction[] getInteractions() {
        switch (this) {
            case LEVEL:
            case DIMMER:
            case ICON_DIMMER:{
                return Interaction.DIMMER_INTERACTION;
            }
            case BUTTON:
            case ICON_BUTTON:
            case COLOR_BRIGHTNESS: {
                return Interaction.BUTTON_INTERACTION;
            }
            default: {
                return null;
            }
        }
    }

    /**
     * LEVEL and DIMMER share the dimmer template, and PAGE reaches the page template through the
     * default branch.
     */
    public Class<? extends TileTemplate> getTemplateClass() {
        switch (this) {
            case DIMMER:
            case LEVEL: {
                return DimmerTileTemplate.class;
            }
            case ICON_DIMMER: {
                return IconDimmerTileTemplate.class;
            }
            case BUTTON: {
                return ButtonTileTemplate.class;
            }
            case ICON_BUTTON: {
                return IconButtonTileTemplate.class;
            }
            case COLOR_BRIGHTNESS: {
                return ColorBrightnessTileTemplate.class;
            }
            case LABELS: {
                return LabelsTileTemplate.class;
            }
            default: {
                return PageTileTemplate.class;
            }
        }
    }

    /**
     * Only LABELS spans the full width.
     */
    public boolean isFullWidth() {
        return (LABELS == this);
    }

}
