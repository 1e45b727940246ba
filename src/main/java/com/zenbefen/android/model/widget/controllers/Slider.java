/*
 * Holds the settings of a single-pin slider: send-on-release, write frequency, displayed fraction
 * digits and whether the value is shown. It starts white with a frequency of 100. copy, isChanged
 * and setProperty extend the parent versions with these fields, with FRACTION handled here and
 * every other property passed to the parent.
 */
package com.zenbefen.android.model.widget.controllers;

import android.graphics.Color;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorRangedOnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;
import com.zenbefen.android.util.ParseUtils;

/**
 * Model representation for the Slider widget.
 */
public class Slider extends ColorRangedOnePinWidget implements WriteFrequencyWidget {

    private boolean sendOnReleaseOn = true;
    private int frequency;
    private int maximumFractionDigits = 0;
    private boolean showValueOn = true;

    public Slider() {
        this(WidgetType.SLIDER);
    }

    /**
     * Lets subclasses reuse these defaults under their own widget type.
     */
    protected Slider(WidgetType widgetType) {
        super(widgetType);
        setColor(Color.WHITE);
        setFrequency(100);
    }

    @Override
    public void copy(Widget from) {
        // The slider fields are copied only when the source is a Slider, after the parent's copy.
        super.copy(from);
        if (from instanceof Slider) {
            Slider slider = (Slider) from;
            this.sendOnReleaseOn = slider.sendOnReleaseOn;
            this.frequency = slider.frequency;
            this.maximumFractionDigits = slider.maximumFractionDigits;
            this.showValueOn = slider.showValueOn;
        }
    }

    @Override
    public int getFrequency() {
        return frequency;
    }

    public int getMaximumFractionDigits() {
        return maximumFractionDigits;
    }

    /**
     * Send-on-release off, range mapping on, value hidden, or non-zero fraction digits each count
     * as changed; otherwise the parent decides.
     */
    @Override
    public boolean isChanged(Project project) {
        if (!isSendOnReleaseOn()) {
            return true;
        }
        if (isRangeMappingOn()) {
            return true;
        }
        if (!showValueOn) {
            return true;
        }

        if (maximumFractionDigits != 0) {
            return true;
        }

        return super.isChanged(project);
    }

    public boolean isSendOnReleaseOn() {
        return sendOnReleaseOn;
    }

    public boolean isShowValueOn() {
        return showValueOn;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setMaximumFractionDigits(int maximumFractionDigits) {
        this.maximumFractionDigits = maximumFractionDigits;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        // FRACTION accepts -1..5, parsed with 0 as the fallback. For example, "3" sets 3 and
        // returns true, while "7" returns false and leaves the field as it was.
        if (property == WidgetProperty.FRACTION) {
            int decimals = ParseUtils.parseIntOrDefault(value, 0);
            if (decimals >= -1 && decimals <= 5) {
                maximumFractionDigits = decimals;
                return true;
            } else {
                return false;
            }
        }

        return super.setProperty(property, value);
    }

    public void setSendOnReleaseOn(boolean sendOnReleaseOn) {
        this.sendOnReleaseOn = sendOnReleaseOn;
    }

    public void setShowValueOn(boolean showValueOn) {
        this.showValueOn = showValueOn;
    }
}
