/*
 * A shared base for slider styles. It holds the handle fill colour and shadow, the path alpha, and
 * separate corner radii for the path and the progress bar. SliderStyle adds handle stroke and
 * strip values; StepSliderStyle adds nothing.
 */
package com.zenbefen.android.themes.styles.widgets;

public abstract class AbstractSliderStyle {
    private int handleFillColor;
    private String handleShadow;
    private float pathAlpha;
    private int pathCornerRadius;
    private int progressCornerRadius;

    public int getHandleFillColor() {
        return handleFillColor;
    }

    public String getHandleShadow() {
        return handleShadow;
    }

    public float getPathAlpha() {
        return pathAlpha;
    }

    public int getPathCornerRadius() {
        return pathCornerRadius;
    }

    public int getProgressCornerRadius() {
        return progressCornerRadius;
    }
}
