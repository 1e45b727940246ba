/*
 * Holds the text labels for a segmented control, which default to "Option 1" and "Option 2".
 * isChanged treats more than two labels, or either of the first two differing from those defaults,
 * as a change. setProperty accepts a split label list only when it has at least two entries.
 */
package com.zenbefen.android.model.widget.interfaces;

import android.text.TextUtils;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.Locale;

import org.apache.commons.lang3.ArrayUtils;

public class SegmentedControl extends ColorOnePinWidget {

    public static final String FORMAT_OPTION_DEFAULT = "Option %d";

    public static final int MIN_COUNT = 2;
    public static final int MAX_COUNT = 5;

    private String[] labels = new String[MIN_COUNT];

    public SegmentedControl() {
        super(WidgetType.SEGMENTED_CONTROL);
        for (int i = 0; i < MIN_COUNT; i++) {
            // Locale.ENGLISH fixes the digit format of the default labels, so the rebuilt strings
            // in isChanged match on any device locale.
            labels[i] = String.format(Locale.ENGLISH, FORMAT_OPTION_DEFAULT, i + 1);
        }
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof SegmentedControl) {
            final SegmentedControl segmentedControl = (SegmentedControl) widget;
            this.labels = ArrayUtils.clone(segmentedControl.labels);
        }
    }

    public String[] getLabels() {
        return labels;
    }

    @Override
    public boolean isChanged(Project project) {
        if (labels.length > MIN_COUNT) return true;
        for (int i = 0; i < MIN_COUNT; i++) {
            // The defaults are rebuilt the same way here, and TextUtils.equals handles null
            // entries. Example: {"Option 1", "Yes"} returns true at index 1.
            if (!TextUtils.equals(labels[i], String.format(Locale.ENGLISH, FORMAT_OPTION_DEFAULT, i + 1))) {
                return true;
            }
        }
        return super.isChanged(project);
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        if (property == WidgetProperty.LABELS) {
            final String[] labels = HardwareMessage.split(value);
            // A list shorter than MIN_COUNT is rejected, and returning false tells the caller the
            // property was not applied.
            if (labels.length < MIN_COUNT) return false;
            this.labels = labels;
            return true;
        }
        return super.setProperty(property, value);
    }
}
