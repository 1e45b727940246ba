/*
 * Holds the settings of a two-pin control that pairs a segmented level slider with a switch. The
 * settings are segment count, an optional colour gradient, edge style and corner radius,
 * bottom-segment and drag-element colours, shadow, send-on-release and write frequency. copy takes
 * these from another widget of the same class, and initTheme derives the colours from an AppTheme.
 * isChanged reports whether any of several settings departs from its default before deferring to
 * the parent's check.
 */
package com.zenbefen.android.model.widget.controllers;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorMultiPinWidget;
import com.zenbefen.android.model.widget.ThemableWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;
import com.zenbefen.android.themes.AppTheme;

public class LevelSliderWithSwitch extends ColorMultiPinWidget implements ThemableWidget, WriteFrequencyWidget {

    /**
     * Limits and a zero value for the segment count; the segments field itself starts at
     * MAX_SEGMENTS, which is 10.
     */
    public static final int MAX_SEGMENTS = 10;
    public static final int MIN_SEGMENTS = 3;
    public static final int NO_SEGMENTS = 0;

    /**
     * Indices into the two pin data streams that the constructor asks the parent for: the level on
     * 0 and the switch on 1.
     */
    public static final int PIN_LEVEL = 0;
    public static final int PIN_SWITCH = 1;

    private int segments = MAX_SEGMENTS;
    /**
     * Null means no gradient; isChanged treats any non-null array as a change, and initTheme
     * resets it to null.
     */
    private Color[] gradient = null;
    private StyledButton.Edge edge = StyledButton.Edge.ROUNDED;
    private int customCornersRadius = 0;
    /**
     * These colour holders are created once and updated in place through set, so copy and the
     * setters keep this widget's own Color instances.
     */
    private Color bottomSegmentColor = new Color();
    private Color dragElementColor = new Color();
    private boolean shadowOn = true;
    private boolean sendOnReleaseOn = false;
    private int frequency;
    private boolean unconnectBottomSegment;

    public LevelSliderWithSwitch() {
        // The pin count 2 gives one stream each for PIN_LEVEL and PIN_SWITCH.
        super(WidgetType.LEVEL_SLIDER_WITH_SWITCH, 2);
    }

    @Override
    public void copy(Widget from) {
        // Parent state is copied first. The fields below are copied only when the source is also a
        // LevelSliderWithSwitch, so a source of another widget type leaves them unchanged.
        super.copy(from);
        if (from instanceof LevelSliderWithSwitch) {
            LevelSliderWithSwitch lsws = (LevelSliderWithSwitch) from;
            this.segments = lsws.segments;
            this.gradient = Color.clone(lsws.gradient);
            this.edge = lsws.edge;
            this.customCornersRadius = lsws.customCornersRadius;
            this.bottomSegmentColor.set(lsws.bottomSegmentColor);
            this.dragElementColor.set(lsws.dragElementColor);
            this.shadowOn = lsws.shadowOn;
            this.sendOnReleaseOn = lsws.sendOnReleaseOn;
            this.frequency = lsws.frequency;
            this.unconnectBottomSegment = lsws.unconnectBottomSegment;
        }
    }

    public int getBottomSegmentColor() {
        return bottomSegmentColor.getInt();
    }

    public int getCustomCornersRadius() {
        return customCornersRadius;
    }

    public int getDragElementColor() {
        return dragElementColor.getInt();
    }

    public StyledButton.Edge getEdge() {
        return edge;
    }

    @Override
    public int getFrequency() {
        return frequency;
    }

    public Color[] getGradient() {
        return gradient;
    }

    public int getSegments() {
        return segments;
    }

    @Override
    public void initTheme(AppTheme theme) {
        setColor(theme.getPrimaryColor());
        setGradient(null);
        // The bottom segment and the drag element both take the theme's light tone when isLight is
        // true and its dark tone otherwise. The bottom segment uses the 0.5f variant and the drag
        // element uses the no-argument one.
        setBottomSegmentColor(theme.isLight() ? theme.getLightColor(0.5f) : theme.getDarkColor(0.5f));
        setDragElementColor(theme.isLight() ? theme.getLightColor() : theme.getDarkColor());
    }

    /**
     * Returns true at the first of six settings that differs from its default: send-on-release on,
     * bottom segment unconnected, shadow off, an edge other than ROUNDED, a gradient, or a
     * non-zero corner radius. When all six are at their defaults, the result is whatever
     * super.isChanged returns.
     */
    @Override
    public boolean isChanged(Project project) {
        if (sendOnReleaseOn) {
            return true;
        }
        if (unconnectBottomSegment) {
            return true;
        }
        if (!shadowOn) {
            return true;
        }
        if (edge != StyledButton.Edge.ROUNDED) {
            return true;
        }
        if (gradient != null) {
            return true;
        }
        if (customCornersRadius != 0) {
            return true;
        }
        return super.isChanged(project);
    }

    public boolean isSendOnReleaseOn() {
        return sendOnReleaseOn;
    }

    public boolean isShadowOn() {
        return shadowOn;
    }

    @Override
    public boolean isSplit() {
        // Split mode is fixed at true here, whereas RGB stores it as a setting.
        return true;
    }

    public boolean isUnconnectBottomSegment() {
        return unconnectBottomSegment;
    }

    public void setBottomSegmentColor(int color) {
        this.bottomSegmentColor.set(color);
    }

    public void setCustomCornersRadius(int customCornersRadius) {
        this.customCornersRadius = customCornersRadius;
    }

    public void setDragElementColor(int color) {
        this.dragElementColor.set(color);
    }

    public void setEdge(StyledButton.Edge edge) {
        this.edge = edge;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setGradient(Color[] gradient) {
        this.gradient = gradient;
    }

    public void setSegments(int segments) {
        this.segments = segments;
    }

    public void setSendOnReleaseOn(boolean sendOnReleaseOn) {
        this.sendOnReleaseOn = sendOnReleaseOn;
    }

    public void setShadowOn(boolean shadowOn) {
        this.shadowOn = shadowOn;
    }

    public void setUnconnectBottomSegment(boolean unconnectBottomSegment) {
        this.unconnectBottomSegment = unconnectBottomSegment;
    }
}
