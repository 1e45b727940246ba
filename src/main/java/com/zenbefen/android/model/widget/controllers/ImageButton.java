/*
 * A one-pin button showing separate on and off images referenced by URL, with a scaling mode, a
 * push-mode flag and a low/high value pair. clear resets the value to low. setProperty handles
 * MIN/MAX before passing anything else up. isChanged reports any non-default setting. isValueHigh
 * compares the current value, truncated to int, with high.
 */
package com.zenbefen.android.model.widget.controllers;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Image;
import com.zenbefen.android.util.ParseUtils;
import com.google.gson.annotations.SerializedName;

public class ImageButton extends OnePinWidget {

    private String onImageUrl;
    private String offImageUrl;

    private Image.ImageScaling scaling = Image.ImageScaling.FIT;
    private boolean pushMode = true;

    /**
     * Serialized as "min" and "max".
     */
    @SerializedName("min")
    private float low = 0;
    @SerializedName("max")
    private float high = 1;

    public ImageButton() {
        super(WidgetType.IMAGE_BUTTON);
    }

    @Override
    public void clear() {
        super.clear();
        // With low 0 the value becomes "0.0".
        setValue(String.valueOf(low));
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof ImageButton) {
            ImageButton button = (ImageButton) widget;
            this.onImageUrl = button.onImageUrl;
            this.offImageUrl = button.offImageUrl;
            this.pushMode = button.pushMode;
            this.scaling = button.scaling;
            this.low = button.low;
            this.high = button.high;
        }
    }

    public String getOnImageUrl() {
        return onImageUrl;
    }

    public void setOnImageUrl(String onImageUrl) {
        this.onImageUrl = onImageUrl;
    }

    public String getOffImageUrl() {
        return offImageUrl;
    }

    public void setOffImageUrl(String offImageUrl) {
        this.offImageUrl = offImageUrl;
    }

    public Image.ImageScaling getScaling() {
        return scaling;
    }

    public void setScaling(Image.ImageScaling scaling) {
        this.scaling = scaling;
    }

    public boolean isPushMode() {
        return pushMode;
    }

    public void setPushMode(boolean pushMode) {
        this.pushMode = pushMode;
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

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        switch (property) {
            case MIN -> {
                // An unparseable MIN falls back to 0 and MAX to 1, matching isChanged's defaults.
                low = ParseUtils.parseFloatOrDefault(value, 0F);
                return true;
            }
            case MAX -> {
                high = ParseUtils.parseFloatOrDefault(value, 1F);
                return true;
            }
        }
        return super.setProperty(property, value);
    }

    @Override
    public boolean isChanged(Project project) {
        if (!pushMode) {
            return true;
        }

        if (this.scaling != Image.ImageScaling.FIT) {
            return true;
        }

        if (Float.compare(this.low, 0f) != 0 || Float.compare(this.high, 1f) != 0) {
            return true;
        }

        // Any non-null URL counts as a change, even an empty string.
        if (this.onImageUrl != null || this.offImageUrl != null) {
            return true;
        }

        return super.isChanged(project);
    }

    public boolean isValueHigh() {
        // Truncates before comparing: "1.0" matches high 1, "0.7" becomes 0 and does not. A
        // missing or unparseable value counts as low.
        int value = (int) ParseUtils.parseFloatOrDefault(getValue(), getLow());
        return Float.compare(value, getHigh()) == 0;
    }

}
