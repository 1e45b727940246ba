/*
 * Models a gradient ramp display widget bound to one pin, keeping parallel arrays of ramp colours
 * and ramp values plus shape, font, label, formatting and a single colour. Both arrays start empty
 * and get two-entry defaults only while still empty: initTargetModel takes the value range from
 * the hardware model's PWM limits and initTheme takes two theme colours, so values set earlier
 * survive both calls. copy clones the arrays so two widgets never share them, and isChanged
 * compares the scalar settings against their initial values.
 */
package com.zenbefen.android.model.widget.displays;

import android.text.TextUtils;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorWidget;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.ThemableWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;

import org.apache.commons.lang3.ArrayUtils;

/**
 * GradientRamp Widget class.
 *
 */
public class GradientRamp extends OnePinWidget implements ThemableWidget, ColorWidget {

    public static final int MAX_COLORS = 6;

    public enum Shape {
        SLOPE, BAR, ROUNDED
    }

    /**
     * An empty array is the signal for initTheme and initTargetModel to install their defaults.
     */
    private Color[] rampColors = new Color[0];
    private float[] rampValues = new float[0];
    private FontSize fontSize = FontSize.MEDIUM;
    private Shape shape = Shape.SLOPE;

    /**
     * One mutable Color instance for the widget's lifetime: setColor and copy write into it rather
     * than replacing it.
     */
    private Color color = new Color();
    private boolean isDefaultColor = true;
    private String bottomLabel;
    private String valueFormatting;

    private boolean isShowMinMaxEnabled = true;

    public GradientRamp() {
        super(WidgetType.GRADIENT_RAMP);
    }

    @Override
    public void copy(Widget w) {
        super.copy(w);

        if (w instanceof GradientRamp) {
            GradientRamp gradientRamp = (GradientRamp) w;

            // Arrays are cloned and the colour copied by value, so later edits on either widget do
            // not reach the other.
            this.rampColors = Color.clone(gradientRamp.rampColors);
            this.rampValues = ArrayUtils.clone(gradientRamp.rampValues);
            this.fontSize = gradientRamp.fontSize;
            this.shape = gradientRamp.shape;

            this.color.set(gradientRamp.color);
            this.isDefaultColor = gradientRamp.isDefaultColor;
            this.bottomLabel = gradientRamp.bottomLabel;
            this.valueFormatting = gradientRamp.valueFormatting;

            this.isShowMinMaxEnabled = gradientRamp.isShowMinMaxEnabled;
        }
    }

    public String getBottomLabel() {
        return bottomLabel;
    }

    @Override
    public int getColor() {
        return color.getInt();
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public Color[] getRampColors() {
        return rampColors;
    }

    public float[] getRampValues() {
        return rampValues;
    }

    public Shape getShape() {
        return shape;
    }

    public String getValueFormatting() {
        return valueFormatting;
    }

    @Override
    public void initTargetModel(HardwareModel model) {
        super.initTargetModel(model);

        // Example: an empty array with a model reporting PWM limits of 0 and 255 becomes {0, 255};
        // a non-empty array is left as it is.
        if (rampValues.length == 0) {
            rampValues = new float[2];
            rampValues[0] = model.getPwmMin();
            rampValues[1] = model.getPwmMax();
        }
    }

    public void initTheme(AppTheme appTheme) {
        // Defaults come from the theme colours tagged green and blue, giving a two-stop ramp.
        if (rampColors.length == 0) {
            rampColors = new Color[2];
            rampColors[0] = new Color(appTheme.getColorByTag("green"));
            rampColors[1] = new Color(appTheme.getColorByTag("blue"));
        }
    }

    @Override
    public boolean isChanged(Project project) {
        // Ramp colours and ramp values take no part in this check; only shape, font, label,
        // formatting and the min/max flag are compared with their initial values.
        return fontSize != FontSize.MEDIUM ||
                shape != Shape.SLOPE ||
                !TextUtils.isEmpty(bottomLabel) ||
                !TextUtils.isEmpty(valueFormatting) ||
                !isShowMinMaxEnabled ||
                super.isChanged(project);
    }

    @Override
    public boolean isDefaultColor() {
        return isDefaultColor;
    }

    public boolean isShowMinMaxEnabled() {
        return isShowMinMaxEnabled;
    }

    public void setBottomLabel(String bottomLabel) {
        this.bottomLabel = bottomLabel;
    }

    @Override
    public void setColor(int color) {
        this.color.set(color);
    }

    @Override
    public void setDefaultColor(boolean isDefaultColor) {
        this.isDefaultColor = isDefaultColor;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        if (property == WidgetProperty.VALUE_FORMATTING) {
            valueFormatting = value;
            return true;
        }
        return super.setProperty(property, value);
    }

    public void setRampColors(int[] rampColors) {
        // The array is reallocated only when the length changes; with an equal length the existing
        // Color objects are overwritten in place, so anyone holding the array from getRampColors
        // sees the new colours.
        if (this.rampColors.length != rampColors.length) {
            this.rampColors = new Color[rampColors.length];
        }

        for (int i = 0; i < rampColors.length; i++) {
            // A freshly allocated array holds nulls, which must be filled before set can be
            // called.
            if (this.rampColors[i] == null) {
                this.rampColors[i] = new Color();
            }
            this.rampColors[i].set(rampColors[i]);
        }
    }

    public void setRampValues(float[] rampValues) {
        // Keeps the caller's array itself, so later changes the caller makes to it show up here.
        this.rampValues = rampValues;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    public void setShowMinMaxEnabled(boolean isShowMinMaxEnabled) {
        this.isShowMinMaxEnabled = isShowMinMaxEnabled;
    }

    public void setValueFormatting(String valueFormatting) {
        this.valueFormatting = valueFormatting;
    }

}
