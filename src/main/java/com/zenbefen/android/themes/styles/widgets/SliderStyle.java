package com.zenbefen.android.themes.styles.widgets;

/**
 * Adds to AbstractSliderStyle the handle's corner radius, stroke colour and stroke width, a strips
 * colour, and the stripsStrictColor flag. This class only stores these values; how they are used
 * is up to the reader.
 */
public class SliderStyle extends AbstractSliderStyle {
    private int handleCornerRadius;
    private int handleStrokeColor;
    private int handleStrokeWidth;
    private int stripsColor;
    private boolean stripsStrictColor;

    public int getHandleCornerRadius() {
        return handleCornerRadius;
    }

    public int getHandleStrokeColor() {
        return handleStrokeColor;
    }

    public int getHandleStrokeWidth() {
        return handleStrokeWidth;
    }

    public int getStripsColor() {
        return stripsColor;
    }

    public boolean isStripsStrictColor() {
        return stripsStrictColor;
    }
}
