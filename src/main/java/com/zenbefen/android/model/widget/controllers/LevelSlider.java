/*
 * A slider variant that adds a segment count, an optional color gradient, edge and corner
 * settings, bottom-segment and drag-element colors and a shadow flag. The two Color holders are
 * created once and updated in place through set, so their getters and setters exchange plain ints.
 * initTheme resets the colors from the theme and clears the gradient. The constructor turns
 * send-on-release off after Slider's own setup has run.
 */
package com.zenbefen.android.model.widget.controllers;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ThemableWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;

public class LevelSlider extends Slider implements ThemableWidget {

    /**
     * setSegments stores any value as given; these constants are not applied to it here.
     */
    public static final int NO_SEGMENTS = 0;
    public static final int MIN_SEGMENTS = 3;
    public static final int MAX_SEGMENTS = 10;

    private int segments = NO_SEGMENTS;
    /**
     * null means no gradient; initTheme also resets it to null.
     */
    private Color[] gradient = null;

    private StyledButton.Edge edge = StyledButton.Edge.ROUNDED;
    private int customCornersRadius = 0;

    private Color bottomSegmentColor = new Color();
    private Color dragElementColor = new Color();

    private boolean shadowOn = true;

    public LevelSlider() {
        super(WidgetType.LEVEL_SLIDER);

        // Runs after super(...), so it overrides whatever Slider set for send-on-release.
        setSendOnReleaseOn(false);
    }

    @Override
    public void initTheme(AppTheme theme) {
        this.setColor(theme.getPrimaryColor());
        this.setGradient(null);
        // The bottom segment gets the theme's 0.5 variant of the light or dark color and the drag
        // element gets the full one. The theme's lightness picks which.
        this.setBottomSegmentColor(theme.isLight() ? theme.getLightColor(0.5f) : theme.getDarkColor(0.5f));
        this.setDragElementColor(theme.isLight() ? theme.getLightColor() : theme.getDarkColor());
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof LevelSlider) {
            LevelSlider slider = (LevelSlider) widget;
            this.segments = slider.segments;
            // The gradient goes through Color.clone instead of reusing the source array, and the
            // two colors are set into this widget's own holders, so copy does not hand over the
            // source's holder objects.
            this.gradient = Color.clone(slider.gradient);
            this.edge = slider.edge;
            this.customCornersRadius = slider.customCornersRadius;
            this.bottomSegmentColor.set(slider.bottomSegmentColor);
            this.dragElementColor.set(slider.dragElementColor);
            this.shadowOn = slider.shadowOn;
        }
    }

    public int getSegments() {
        return segments;
    }

    public void setSegments(int segments) {
        this.segments = segments;
    }

    public Color[] getGradient() {
        return gradient;
    }

    /**
     * Keeps the given array reference as is.
     */
    public void setGradient(Color[] gradient) {
        this.gradient = gradient;
    }

    public StyledButton.Edge getEdge() {
        return edge;
    }

    public void setEdge(StyledButton.Edge edge) {
        this.edge = edge;
    }

    public int getCustomCornersRadius() {
        return customCornersRadius;
    }

    public void setCustomCornersRadius(int customCornersRadius) {
        this.customCornersRadius = customCornersRadius;
    }

    public int getBottomSegmentColor() {
        return bottomSegmentColor.getInt();
    }

    public void setBottomSegmentColor(int bottomSegmentColor) {
        this.bottomSegmentColor.set(bottomSegmentColor);
    }

    public int getDragElementColor() {
        return dragElementColor.getInt();
    }

    public void setDragElementColor(int dragElementColor) {
        this.dragElementColor.set(dragElementColor);
    }

    public boolean isShadowOn() {
        return shadowOn;
    }

    public void setShadowOn(boolean shadowOn) {
        this.shadowOn = shadowOn;
    }

}
