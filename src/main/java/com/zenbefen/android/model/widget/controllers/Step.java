/*
 * Models a step control that moves a numeric value by a fixed increment. It adds the increment,
 * arrow and loop toggles, a send-step option, value display and a write frequency on top of the
 * colored, ranged, single-pin base. Its defaults are step 1, frequency 100 and value shown, and
 * isChanged treats any departure from them as a change before asking the base class.
 */
package com.zenbefen.android.model.widget.controllers;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorRangedOnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;
import com.zenbefen.android.util.ParseUtils;

/**
 * Step widget model data class.
 *
 */
public class Step extends ColorRangedOnePinWidget
        implements WriteFrequencyWidget {

    private float step;

    private boolean isArrowsOn;
    private boolean isLoopOn;
    private boolean isSendStep;

    private int frequency;
    private boolean showValueOn;

    public Step() {
        this(WidgetType.STEP);
    }

    /**
     * Package-private so subclasses can pass their own widget type and still get the step
     * defaults.
     */
    Step(WidgetType type) {
        super(type);
        this.step = 1;
        this.frequency = 100;
        this.showValueOn = true;
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);

        if (widget instanceof Step) {
            Step that = (Step) widget;
            this.step = that.step;

            this.isArrowsOn = that.isArrowsOn;
            this.isLoopOn = that.isLoopOn;
            this.isSendStep = that.isSendStep;

            this.frequency = that.frequency;

            this.showValueOn = that.showValueOn;
        }
    }

    @Override
    public int getFrequency() {
        return frequency;
    }

    public float getStep() {
        return step;
    }

    public boolean isArrowsOn() {
        return isArrowsOn;
    }

    @Override
    public boolean isChanged(Project project) {
        // These conditions restate the constructor defaults; any field off its default marks the
        // widget as changed. For example, a step of 0.5 or a frequency of 50 returns true without
        // consulting super.
        if (isArrowsOn || isLoopOn || isSendStep || !showValueOn || frequency != 100
                || Float.compare(step, 1f) != 0) {
            return true;
        }
        return super.isChanged(project);
    }

    public boolean isLoopOn() {
        return isLoopOn;
    }

    public boolean isSendStep() {
        return isSendStep;
    }

    public boolean isShowValueOn() {
        return showValueOn;
    }

    public void setArrowsOn(boolean arrowsOn) {
        isArrowsOn = arrowsOn;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setLoopOn(boolean loopOn) {
        isLoopOn = loopOn;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        if (property == WidgetProperty.STEP) {
            // An unparsable value keeps the current step instead of resetting it to 1.
            this.step = ParseUtils.parseFloatOrDefault(value, this.step);
            return true;
        }
        return super.setProperty(property, value);
    }

    public void setSendStep(boolean sendStep) {
        isSendStep = sendStep;
    }

    public void setShowValueOn(boolean showValueOn) {
        this.showValueOn = showValueOn;
    }

    public void setStep(float step) {
        this.step = step;
    }
}
