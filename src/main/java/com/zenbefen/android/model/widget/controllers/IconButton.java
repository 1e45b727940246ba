/*
 * A one-pin button whose look is described by two StyledButton.ButtonState objects, one for on and
 * one for off, plus edge, corner radius, style, background shape and shadow settings and a
 * low/high value pair. initTheme fills both states from the active theme. setProperty handles
 * MIN/MAX and four color properties that write into the states, and passes anything else up. copy
 * writes into this widget's own state objects instead of sharing the source's. isChanged reports
 * non-default push mode, range or state.
 */
package com.zenbefen.android.model.widget.controllers;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.ThemableWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.devicetiles.tiles.Shape;
import com.zenbefen.android.util.ParseUtils;
import com.zenbefen.android.themes.AppTheme;
import com.google.gson.annotations.SerializedName;

public class IconButton extends OnePinWidget implements ThemableWidget {

    /**
     * Both state objects are created with the widget and are not replaced. The getters return
     * these live objects, so changes through them affect this widget directly.
     */
    private StyledButton.ButtonState onButtonState = new StyledButton.ButtonState();
    private StyledButton.ButtonState offButtonState = new StyledButton.ButtonState();
    private StyledButton.Edge edge = StyledButton.Edge.ROUNDED;

    private int customCornersRadius = 0;

    private StyledButton.ButtonStyle buttonStyle = StyledButton.ButtonStyle.SOLID;

    /**
     * Serialized under the key "iconBgShape".
     */
    @SerializedName("iconBgShape")
    private Shape shape = Shape.SQUARE;
    private boolean pushMode = true;
    private boolean shadowOn = true;

    /**
     * Serialized as "min" and "max".
     */
    @SerializedName("min")
    private float low = 0;
    @SerializedName("max")
    private float high = 1;

    public IconButton() {
        super(WidgetType.ICON_BUTTON);
    }

    @Override
    public void clear() {
        super.clear();
        // With low 0 the value becomes "0.0".
        setValue(String.valueOf(low));
    }

    /**
     * Both states get the same background, the theme's default color for STYLED_BUTTON. Their text
     * colors are opposite: on a light theme the on state gets dark text and the off state light
     * text, and on a dark theme it is the other way round.
     */
    public void initTheme(AppTheme theme) {
        int buttonColor = theme.getDefaultColor(WidgetType.STYLED_BUTTON);
        this.onButtonState.setBackgroundColor(buttonColor);
        this.onButtonState.setTextColor(theme.isLight() ? theme.getDarkColor() : theme.getLightColor());

        this.offButtonState.setBackgroundColor(buttonColor);
        this.offButtonState.setTextColor(theme.isLight() ? theme.getLightColor() : theme.getDarkColor());
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof IconButton) {
            IconButton button = (IconButton) widget;
            // Copies contents into this widget's own ButtonState objects, so after copy the two
            // widgets do not share state objects.
            this.onButtonState.copy(button.onButtonState);
            this.offButtonState.copy(button.offButtonState);
            this.edge = button.edge;
            this.customCornersRadius = button.customCornersRadius;
            this.buttonStyle = button.buttonStyle;
            this.shape = button.shape;
            this.pushMode = button.pushMode;
            this.shadowOn = button.shadowOn;
            this.low = button.low;
            this.high = button.high;
        }
    }

    public StyledButton.ButtonState getOnButtonState() {
        return onButtonState;
    }

    public StyledButton.ButtonState getOffButtonState() {
        return offButtonState;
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

    public StyledButton.ButtonStyle getButtonStyle() {
        return buttonStyle;
    }

    public void setButtonStyle(StyledButton.ButtonStyle buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    public Shape getShape() {
        return shape;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    public boolean isPushMode() {
        return pushMode;
    }

    public void setPushMode(boolean pushMode) {
        this.pushMode = pushMode;
    }

    public boolean isShadowOn() {
        return shadowOn;
    }

    public void setShadowOn(boolean shadowOn) {
        this.shadowOn = shadowOn;
    }

    public float getLow() {
        return low;
    }

    public void setLow(float low) {
        this.low = low;
    }

    public float getHigh() {
        return high;
    }

    public void setHigh(float high) {
        this.high = high;
    }

    public static boolean isButtonHigh(IconButton button) {
        // Same rule as Button.isButtonHigh: the value is truncated to int, so "1.0" matches high 1
        // and "0.7" does not. An unparseable value counts as low.
        int value = (int) ParseUtils.parseFloatOrDefault(button.getValue(), button.getLow());
        return Float.compare(value, button.getHigh()) == 0;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        switch (property) {
            case MIN -> {
                // An unparseable MIN falls back to 0 and MAX to 1, matching the defaults isChanged
                // uses.
                low = ParseUtils.parseFloatOrDefault(value, 0F);
                return true;
            }
            case MAX -> {
                high = ParseUtils.parseFloatOrDefault(value, 1F);
                return true;
            }
            case OFF_COLOR -> {
                int color;
                try {
                    // Unlike Widget's COLOR handling, a color that does not parse makes the method
                    // return false and leaves the state unchanged.
                    color = Color.parseColor(value);
                } catch (IllegalArgumentException e) {
                    return false;
                }

                // Alpha is forced to 255, so "#80FF0000" is stored as opaque red.
                if (Color.alpha(color) < 255) {
                    color = ColorUtils.setAlphaComponent(color, 255);
                }

                // OFF_COLOR and ON_COLOR set the text color of a state; the BACK_COLOR cases below
                // set its background.
                offButtonState.setTextColor(color);
                return true;
            }
            case ON_COLOR -> {
                int color;
                try {
                    color = Color.parseColor(value);
                } catch (IllegalArgumentException e) {
                    return false;
                }

                if (Color.alpha(color) < 255) {
                    color = ColorUtils.setAlphaComponent(color, 255);
                }

                onButtonState.setTextColor(color);
                return true;
            }
            case ON_BACK_COLOR -> {
                int color;
                try {
                    color = Color.parseColor(value);
                } catch (IllegalArgumentException e) {
                    return false;
                }

                if (Color.alpha(color) < 255) {
                    color = ColorUtils.setAlphaComponent(color, 255);
                }

                onButtonState.setBackgroundColor(color);
                return true;
            }
            case OFF_BACK_COLOR -> {
                int color;
                try {
                    color = Color.parseColor(value);
                } catch (IllegalArgumentException e) {
                    return false;
                }

                if (Color.alpha(color) < 255) {
                    color = ColorUtils.setAlphaComponent(color, 255);
                }

                offButtonState.setBackgroundColor(color);
                return true;
            }
        }

        // Any other property, such as LABEL or DISABLED, is handled by the parent classes.
        return super.setProperty(property, value);
    }

    @Override
    public boolean isChanged(Project project) {
        // Checks run in order and stop at the first non-default. Edge, corner radius, style, shape
        // and shadow are not consulted here.
        if (!pushMode) {
            return true;
        }

        if (Float.compare(low, 0f) != 0 || Float.compare(high, 1f) != 0) {
            return true;
        }

        if (onButtonState.isChanged() || offButtonState.isChanged()) {
            return true;
        }

        return super.isChanged(project);
    }

}
