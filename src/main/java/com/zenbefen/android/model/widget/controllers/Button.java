/*
 * A one-pin colored button holding a low/high value pair, a push-mode flag, optional on and off
 * labels and a font size. clear resets the current value to low. setProperty handles the labels
 * and MIN/MAX itself and passes anything else up the chain. isChanged reports any departure from
 * the field defaults. isButtonHigh reads the current value back and compares it with high.
 */
package com.zenbefen.android.model.widget.controllers;

import android.text.TextUtils;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.util.ParseUtils;
import com.google.gson.annotations.SerializedName;

public final class Button extends ColorOnePinWidget {

    public static final int DEFAULT_WIDTH = 2;

    private boolean pushMode = true;

    private String onLabel;
    private String offLabel;

    /**
     * Serialized as "min" and "max", so the JSON keys differ from the field names.
     */
    @SerializedName("min")
    private float low = 0;
    @SerializedName("max")
    private float high = 1;

    private FontSize fontSize = FontSize.MEDIUM;

    public Button() {
        super(WidgetType.BUTTON);
    }

    @Override
    public void clear() {
        super.clear();
        // Resets the value to low in float text form: with low 0 the value becomes "0.0".
        setValue(String.valueOf(low));
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof Button) {
            Button button = (Button) widget;
            this.pushMode = button.pushMode;
            this.onLabel = button.onLabel;
            this.offLabel = button.offLabel;
            this.low = button.low;
            this.high = button.high;
            this.fontSize = button.fontSize;
        }
    }

    public boolean isPushMode() {
        return pushMode;
    }

    public void setPushMode(boolean pushMode) {
        this.pushMode = pushMode;
    }

    public String getOnLabel() {
        return onLabel;
    }

    public void setOnLabel(String onLabel) {
        this.onLabel = onLabel;
    }

    public String getOffLabel() {
        return offLabel;
    }

    public void setOffLabel(String offLabel) {
        this.offLabel = offLabel;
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

    public FontSize getFontSize() {
        return fontSize;
    }

    public void setFontSize(FontSize textSize) {
        this.fontSize = textSize;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        switch (property) {
            case ON_LABEL -> {
                this.onLabel = value;
                return true;
            }
            case OFF_LABEL -> {
                this.offLabel = value;
                return true;
            }
            case MIN -> {
                // An unparseable MIN falls back to 0 and MAX to 1, the same defaults that
                // isChanged compares against.
                low = ParseUtils.parseFloatOrDefault(value, 0F);
                return true;
            }
            case MAX -> {
                high = ParseUtils.parseFloatOrDefault(value, 1F);
                return true;
            }
        }
        // Everything else, including LABEL, COLOR and DISABLED, is handled by the parent classes.
        return super.setProperty(property, value);
    }

    @Override
    public boolean isChanged(Project project) {
        // Any single non-default setting returns true at once; only when every setting checked
        // here is at its default does the label check in Widget decide.
        if (!pushMode) {
            return true;
        }

        if (this.fontSize != FontSize.MEDIUM) {
            return true;
        }

        if (!TextUtils.isEmpty(this.onLabel) || !TextUtils.isEmpty(this.offLabel)) {
            return true;
        }
        if (Float.compare(high, 1f) != 0 || Float.compare(low, 0f) != 0) {
            return true;
        }

        return super.isChanged(project);
    }

    public static boolean isButtonHigh(Button button) {
        // The stored value is truncated to int before the compare. With high 1, "1.0" becomes 1
        // and matches, "0.7" becomes 0 and does not. A missing or unparseable value counts as low.
        int value = (int) ParseUtils.parseFloatOrDefault(button.getValue(), button.getLow());
        return Float.compare(value, button.getHigh()) == 0;
    }
}
