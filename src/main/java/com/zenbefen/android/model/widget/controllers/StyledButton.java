/*
 * Models a styled push or toggle button. It has separate on and off appearances, each with label,
 * icon, text color and background color, plus font size, edge shape and fill style, and the low
 * and high values it sends. The isButtonHigh helper decides from the current value which
 * appearance applies. setProperty accepts remote label, color and range updates and forces parsed
 * colors to full opacity. initTheme picks contrasting text colors for the two states.
 */
package com.zenbefen.android.model.widget.controllers;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.core.graphics.ColorUtils;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.ThemableWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.util.ParseUtils;
import com.google.gson.annotations.SerializedName;

/**
 * Styled Button Control widget model data class.
 *
 */
public class StyledButton extends OnePinWidget implements ThemableWidget {

    /**
     * Check if specified button is high based on control value.
     *
     * @param button button widget
     * @return true if button is high, false otherwise
     */
    public static boolean isButtonHigh(StyledButton button) {
        // The value is parsed with low as the fallback, truncated to an int, then compared with
        // high. For example, with high 1 a value of 1.7 truncates to 1 and counts as high, while
        // 0.9 truncates to 0 and does not. A missing value becomes low, 0 by default, so it is not
        // high.
        float value = ParseUtils.parseFloatOrDefault(button.getValue(), button.getLow());
        return Float.compare((int) value, button.getHigh()) == 0;
    }
    private boolean lockSize;
    private boolean pushMode;
    private ButtonState onButtonState;
    private ButtonState offButtonState;
    private FontSize fontSize;
    private Edge edge;
    private ButtonStyle buttonStyle;
    /**
     * Stored in JSON under min and max while named low and high in code.
     */
    @SerializedName("min")
    private float low;
    @SerializedName("max")
    private float high;

    public StyledButton() {
        super(WidgetType.STYLED_BUTTON);

        this.onButtonState = new ButtonState();
        this.offButtonState = new ButtonState();

        this.fontSize = FontSize.MEDIUM;
        this.edge = Edge.ROUNDED;
        this.buttonStyle = ButtonStyle.SOLID;

        this.lockSize = false;
        this.pushMode = true;
        this.low = 0f;
        this.high = 1f;
    }

    /**
     * After the base reset, the value is set to low as text, for example 0.0, so the button reads
     * as not high.
     */
    @Override
    public void clear() {
        super.clear();

        setValue(String.valueOf(low));
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);

        if (widget instanceof StyledButton) {
            StyledButton that = (StyledButton) widget;

            this.onButtonState.copy(that.onButtonState);
            this.offButtonState.copy(that.offButtonState);

            this.fontSize = that.fontSize;
            this.edge = that.edge;
            this.buttonStyle = that.buttonStyle;

            this.lockSize = that.lockSize;
            this.pushMode = that.pushMode;
            this.low = that.low;
            this.high = that.high;
        }
    }

    public ButtonStyle getButtonStyle() {
        return buttonStyle;
    }

    public Edge getEdge() {
        return edge;
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public float getHigh() {
        return high;
    }

    public float getLow() {
        return low;
    }

    public ButtonState getOffButtonState() {
        return offButtonState;
    }

    public ButtonState getOnButtonState() {
        return onButtonState;
    }

    /**
     * Both states share the theme's default background. Text colors are swapped between them: on a
     * light theme the on state gets dark text and the off state gets light text, and the reverse
     * holds on a dark theme.
     */
    public void initTheme(AppTheme theme) {
        int defaultColor = theme.getDefaultColor(WidgetType.STYLED_BUTTON);

        onButtonState.setBackgroundColor(defaultColor);
        onButtonState.setTextColor(theme.isLight() ? theme.getDarkColor() : theme.getLightColor());

        offButtonState.setBackgroundColor(defaultColor);
        offButtonState.setTextColor(theme.isLight() ? theme.getLightColor() : theme.getDarkColor());
    }

    @Override
    public boolean isChanged(Project project) {
        // Any setting off its constructor default counts as a change. For the two states, only a
        // non-empty label or any icon is checked, so changing colors alone is not detected here.
        if (!pushMode || lockSize
                || fontSize != FontSize.MEDIUM || edge != Edge.ROUNDED || buttonStyle != ButtonStyle.SOLID
                || Float.compare(low, 0f) != 0 || Float.compare(high, 1f) != 0
                || onButtonState.isChanged() || offButtonState.isChanged()) {
            return true;
        }
        return super.isChanged(project);
    }

    public boolean isLockSize() {
        return lockSize;
    }

    public boolean isPushMode() {
        return pushMode;
    }

    public void setButtonStyle(ButtonStyle buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    public void setEdge(Edge edge) {
        this.edge = edge;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public void setHigh(float high) {
        this.high = high;
    }

    public void setLockSize(boolean lockSize) {
        this.lockSize = lockSize;
    }

    public void setLow(float low) {
        this.low = low;
    }

    /**
     * Replaces the state object itself rather than copying into it, so the caller's instance
     * becomes shared with this widget.
     */
    public void setOffButtonState(ButtonState offButtonState) {
        this.offButtonState = offButtonState;
    }

    public void setOnButtonState(ButtonState onButtonState) {
        this.onButtonState = onButtonState;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        // Each case that it handles returns, and unhandled properties fall through to the base
        // class after the switch.
        switch (property) {
            case OFF_LABEL: {
                offButtonState.text = value;
                return true;
            }
            case ON_LABEL: {
                onButtonState.text = value;
                return true;
            }
            // Colors that Color.parseColor cannot read make this return false and leave the state
            // untouched. Translucent colors are made opaque. For example, #80FF0000 has alpha 128
            // and is stored with alpha 255.
            case OFF_BACK_COLOR: {
                int parsedColor;
                try {
                    parsedColor = Color.parseColor(value);
                    if (Color.alpha(parsedColor) < 255) {
                        parsedColor = ColorUtils.setAlphaComponent(parsedColor, 255);
                    }
                } catch (IllegalArgumentException ignored) {
                    return false;
                }

                offButtonState.backgroundColor.set(parsedColor);
                return true;
            }
            case ON_BACK_COLOR: {
                int parsedColor;
                try {
                    parsedColor = Color.parseColor(value);
                    if (Color.alpha(parsedColor) < 255) {
                        parsedColor = ColorUtils.setAlphaComponent(parsedColor, 255);
                    }
                } catch (IllegalArgumentException ignored) {
                    return false;
                }

                onButtonState.backgroundColor.set(parsedColor);
                return true;
            }
            case OFF_COLOR: {
                int parsedColor;
                try {
                    parsedColor = Color.parseColor(value);
                    if (Color.alpha(parsedColor) < 255) {
                        parsedColor = ColorUtils.setAlphaComponent(parsedColor, 255);
                    }
                } catch (IllegalArgumentException ignored) {
                    return false;
                }

                offButtonState.textColor.set(parsedColor);
                return true;
            }
            case ON_COLOR: {
                int parsedColor;
                try {
                    parsedColor = Color.parseColor(value);
                    if (Color.alpha(parsedColor) < 255) {
                        parsedColor = ColorUtils.setAlphaComponent(parsedColor, 255);
                    }
                } catch (IllegalArgumentException ignored) {
                    return false;
                }

                onButtonState.textColor.set(parsedColor);
                return true;
            }
            // Unlike Step, bad input here resets low to 0 and high to 1 instead of keeping the
            // current values.
            case MIN: {
                low = ParseUtils.parseFloatOrDefault(value, 0);
                return true;
            }
            case MAX: {
                high = ParseUtils.parseFloatOrDefault(value, 1);
                return true;
            }
        }

        return super.setProperty(property, value);
    }

    public void setPushMode(boolean pushMode) {
        this.pushMode = pushMode;
    }

    public enum Edge {
        ROUNDED, SHARP, PILL, CUSTOM, TEXT
    }

    public enum ButtonStyle {
        SOLID, OUTLINE
    }

    /**
     * Appearance of one button state. Colors are held in mutable Color objects that copy writes
     * into, so two states never share a color instance.
     */
    public static final class ButtonState {

        private String text;

        private com.zenbefen.android.model.additional.Color textColor;
        private com.zenbefen.android.model.additional.Color backgroundColor;

        private String iconName;

        public ButtonState() {
            super();

            this.textColor = new com.zenbefen.android.model.additional.Color();
            this.backgroundColor = new com.zenbefen.android.model.additional.Color();
        }

        /**
         * Builds fresh color objects through this() before copying, which keeps the new state
         * independent of that.
         */
        public ButtonState(ButtonState that) {
            this();
            copy(that);
        }

        public void copy(ButtonState that) {
            this.text = that.text;
            this.iconName = that.iconName;

            this.textColor.set(that.textColor);
            this.backgroundColor.set(that.backgroundColor);
        }

        public int getBackgroundColor() {
            return backgroundColor.getInt();
        }

        public String getIconName() {
            return iconName;
        }

        public String getText() {
            return text;
        }

        public int getTextColor() {
            return textColor.getInt();
        }

        public boolean isChanged() {
            return iconName != null
                    || !TextUtils.isEmpty(text);
        }

        public void setBackgroundColor(int color) {
            this.backgroundColor.set(color);
        }

        public void setIconName(String iconName) {
            this.iconName = iconName;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTextColor(int color) {
            this.textColor.set(color);
        }

        @Override
        public String toString() {
            return "ButtonState{"
                    + "text='" + text + '\''
                    + ", textColor=" + textColor
                    + ", backgroundColor=" + backgroundColor
                    + ", iconName='" + iconName + '\''
                    + '}';
        }
    }

}
