/*
 * Holds the settings of a three-pin colour controller, one pin per channel with a range of 0..255,
 * plus split mode, send-on-release and write frequency. The constructor sets the colour, frequency
 * and pin ranges, and clear restores DEFAULT_COLOR after the parent clears. isChanged decides
 * whether the widget still matches a freshly built one.
 */
package com.zenbefen.android.model.widget.controllers;

import android.text.TextUtils;

import com.zenbefen.android.model.PinDataStream;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorMultiPinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;

/**
 * Model representation for the RGB widget.
 */
public final class RGB extends ColorMultiPinWidget implements WriteFrequencyWidget {

    public static final int PINS_COUNT = 3;
    public static final int DEFAULT_COLOR = 0xFF24C48E;

    private boolean splitMode = true;
    private boolean sendOnReleaseOn = true;
    private int frequency;

    public RGB() {
        this(DEFAULT_COLOR);
    }

    public RGB(int color) {
        super(WidgetType.RGB, PINS_COUNT);
        setColor(color);
        setDefaultColor(false);

        // New widgets start with a write frequency of 100.
        setFrequency(100);

        // All three channel pins get the range 0..255, which is the range isChanged treats as
        // untouched when a target model is present.
        setPinMin(0, 0);
        setPinMax(0, 255);

        setPinMin(1, 0);
        setPinMax(1, 255);

        setPinMin(2, 0);
        setPinMax(2, 255);
    }

    @Override
    public void clear() {
        super.clear();
        // The parent's clear runs first, then the colour is reset to DEFAULT_COLOR.
        setColor(DEFAULT_COLOR);
    }

    @Override
    public void copy(Widget from) {
        super.copy(from);
        if (from instanceof RGB) {
            RGB rgb = (RGB) from;
            this.splitMode = rgb.splitMode;
            this.sendOnReleaseOn = rgb.sendOnReleaseOn;
            this.frequency = rgb.frequency;
        }
    }

    @Override
    public int getFrequency() {
        return frequency;
    }

    @Override
    public void initTargetModel(HardwareModel targetModel) {

    }

    /**
     * Split off or send-on-release off counts as changed. If the project resolves a target model,
     * a pin also counts when its range is not exactly 0..255, compared with Float.compare. Without
     * a model, only non-empty pins count. A non-empty label is checked last. Example: an empty pin
     * with range 0..1023 gives true with a model, but false without one unless the widget is
     * labelled.
     */
    @Override
    public boolean isChanged(Project project) {
        if (!splitMode) {
            return true;
        }

        if (!sendOnReleaseOn) {
            return true;
        }

        boolean hasPin = false;

        HardwareModel targetModel = HardwareModelsManager.getInstance().getModelByTargetId(project, getTargetId());
        if (targetModel != null) {
            for (int pinIndex = 0; pinIndex < pinDataStreams.length; pinIndex++) {
                PinDataStream ds = getPinDataStream(pinIndex);
                if (PinDataStream.isNotEmpty(ds) || Float.compare(ds.getMin(), 0) != 0 || Float.compare(ds.getMax(), 255) != 0) {
                    hasPin = true;
                    break;
                }
            }
        } else {
            for (PinDataStream pinDataStream : getPinDataStreams()) {
                if (PinDataStream.isNotEmpty(pinDataStream)) {
                    hasPin = true;
                    break;
                }
            }
        }

        if (hasPin) {
            return true;
        }

        return !TextUtils.isEmpty(getLabel());
    }

    public boolean isSendOnReleaseOn() {
        return sendOnReleaseOn;
    }

    @Override
    public boolean isSplit() {
        // Split mode is a stored setting here, starting as true.
        return splitMode;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setSendOnReleaseOn(boolean sendOnReleaseOn) {
        this.sendOnReleaseOn = sendOnReleaseOn;
    }

    public void setSplit(boolean splitMode) {
        this.splitMode = splitMode;
    }
}
