/*
 * Adds to Palette a way to hand it the list of colours it draws from.
 */
package cc.zenbefen.dashboard.views.rgblight;

/**
 * A palette drawn from a list of colours given to it.
 */
public interface PaletteRenderer extends Palette {

    void setColors(int[] colors);
}
