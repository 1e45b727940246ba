/*
 * Models an on/off switch with a handle color, separate on and off background colors, and the low
 * and high values it sends. isHigh compares the current value with high to tell which side is
 * active. Copying writes colors into this widget's own Color objects, and change detection looks
 * only at the low and high values.
 */
package com.zenbefen.android.model.widget.controllers;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.ThemableWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.util.ParseUtils;
import com.google.gson.annotations.SerializedName;

/**
 * Switch Control widget model data class.
 *
 */
public class Switch extends OnePinWidget implements ThemableWidget {

    private Color offBackgroundColor;
    private Color onBackgroundColor;
    private Color handleColor;
    /**
     * Serialized under min and max, the same JSON keys used by StyledButton.
     */
    @SerializedName("min")
    private float low;
    @SerializedName("max")
    private float high;

    public Switch() {
        super(WidgetType.SWITCH);

        this.offBackgroundColor = new Color();
        this.onBackgroundColor = new Color();
        this.handleColor = new Color();
        this.low = 0f;
        this.high = 1f;
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);

        if (widget instanceof Switch) {
            Switch that = (Switch) widget;

            this.offBackgroundColor.set(that.offBackgroundColor);
            this.onBackgroundColor.set(that.onBackgroundColor);
            this.handleColor.set(that.handleColor);

            this.low = that.low;
            this.high = that.high;
        }
    }

    public int getHandleColor() {
        return handleColor.getInt();
    }

    public float getHigh() {
        return high;
    }

    public float getLow() {
        return low;
    }

    public int getOffBackgroundColor() {
        return offBackgroundColor.getInt();
    }

    public int getOnBackgroundColor() {
        return onBackgroundColor.getInt();
    }

    /**
     * The handle takes the theme's switch color, the on background takes the primary color and the
     * off background takes the light color.
     */
    public void initTheme(AppTheme theme) {
        handleColor.set(theme.getDefaultColor(WidgetType.SWITCH));

        onBackgroundColor.set(theme.getPrimaryColor());
        offBackgroundColor.set(theme.getLightColor());
    }

    @Override
    public boolean isChanged(Project project) {
        // Only the value range is checked, with exact float comparison. Color edits are not
        // treated as changes here.
        if (low != 0f || high != 1f) {
            return true;
        }
        return super.isChanged(project);
    }

    /**
     * Requires an exact float match with no rounding. With high 1, a value of 1 is high but 0.99
     * is not. A missing or unparsable value becomes low, so it is high only when low equals high.
     */
    public boolean isHigh() {
        return Float.compare(high, ParseUtils.parseFloatOrDefault(getValue(), low)) == 0;
    }

    public void setHandleColor(int color) {
        this.handleColor.set(color);
    }

    public void setHigh(float high) {
        this.high = high;
    }

    public void setLow(float low) {
        this.low = low;
    }

    public void setOffBackgroundColor(int color) {
        this.offBackgroundColor.set(color);
    }

    public void setOnBackgroundColor(int color) {
        this.onBackgroundColor.set(color);
    }

}
