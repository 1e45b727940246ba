/*
 * Models a two-axis joystick that drives two pins, one per axis, each ranging from 0 to 255 by
 * default. Flags choose whether the axes are split, whether the stick springs back and whether the
 * view is locked to portrait, and a write frequency limits how often values are sent. isChanged
 * reports any flag off its default before deferring to the multi-pin base class.
 */
package com.zenbefen.android.model.widget.controllers;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorMultiPinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;

/**
 * Two Axis Joystick widget model data class.
 *
 */
public final class TwoAxisJoystick extends ColorMultiPinWidget implements WriteFrequencyWidget {

    private boolean autoReturnOn;
    private boolean portraitLocked;

    private boolean split;
    private int frequency;

    public TwoAxisJoystick() {
        // The 2 passed here is the pin count, and pins 0 and 1 are configured right after.
        super(WidgetType.TWO_AXIS_JOYSTICK, 2);

        this.autoReturnOn = true;
        this.portraitLocked = false;

        this.split = true;

        setFrequency(100);
        setPinMin(0, 0);
        setPinMax(0, 255);

        setPinMin(1, 0);
        setPinMax(1, 255);
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);

        if (widget instanceof TwoAxisJoystick) {
            TwoAxisJoystick that = (TwoAxisJoystick) widget;

            this.autoReturnOn = that.autoReturnOn;
            this.portraitLocked = that.portraitLocked;

            this.split = that.split;
            this.frequency = that.frequency;
        }
    }

    @Override
    public int getFrequency() {
        return frequency;
    }

    public boolean isAutoReturnOn() {
        return autoReturnOn;
    }

    @Override
    public boolean isChanged(Project project) {
        // The default is split on, auto-return on and portrait lock off; leaving any of these
        // marks the widget as changed. Frequency is not part of this check.
        if (!isSplit() || !autoReturnOn || portraitLocked) {
            return true;
        }
        return super.isChanged(project);
    }

    public boolean isPortraitLocked() {
        return portraitLocked;
    }

    /**
     * Overrides the base so that the stored split flag decides whether the two axes are handled
     * separately.
     */
    @Override
    public boolean isSplit() {
        return split;
    }

    public void setAutoReturn(boolean autoReturnOn) {
        this.autoReturnOn = autoReturnOn;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setPortraitLocked(boolean portraitLocked) {
        this.portraitLocked = portraitLocked;
    }

    public void setSplit(boolean split) {
        this.split = split;
    }

}
