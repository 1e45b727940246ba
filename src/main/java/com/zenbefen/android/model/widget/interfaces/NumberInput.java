/*
 * Stores the step, suffix, loop flag and font size for a numeric input built on the ranged one-pin
 * widget, and copies them between widgets. isChanged reports a change when any of the four leaves
 * its default, then defers to the base class. setProperty handles SUFFIX and STEP from hardware
 * messages and hands every other property to the base class.
 */
package com.zenbefen.android.model.widget.interfaces;

import android.text.TextUtils;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorRangedOnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.util.ParseUtils;

public class NumberInput extends ColorRangedOnePinWidget {

    private float step = 1f;
    private String suffix;
    private boolean isLoopOn = false;
    private FontSize fontSize = FontSize.MEDIUM;

    public NumberInput() {
        super(WidgetType.NUMBER_INPUT);
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof NumberInput) {
            final NumberInput numberInput = (NumberInput) widget;
            this.suffix = numberInput.suffix;
            this.step = numberInput.step;
            this.isLoopOn = numberInput.isLoopOn;
            this.fontSize = numberInput.fontSize;
        }
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public float getStep() {
        return step;
    }

    public String getSuffix() {
        return suffix;
    }

    @Override
    public boolean isChanged(Project project) {
        if (fontSize != FontSize.MEDIUM) return true;
        if (isLoopOn) return true;
        if (!TextUtils.isEmpty(suffix)) return true;
        // Float.compare counts the step as changed unless it equals 1 exactly. A parsed 1.0 still
        // matches, while NaN compares as different.
        if (Float.compare(step, 1f) != 0) return true;
        return super.isChanged(project);
    }

    public boolean isLoopOn() {
        return isLoopOn;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public void setLoopOn(boolean loopOn) {
        isLoopOn = loopOn;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        // Switching on an enum throws NullPointerException for a null property. Values other than
        // SUFFIX and STEP leave the switch and reach the base call.
        switch (property) {
            case SUFFIX: {
                // Stored as given. isChanged treats null and empty as the default.
                this.suffix = value;
                return true;
            }
            case STEP: {
                // The current step is passed as the fallback to parseFloatOrDefault, and the
                // property reports handled whatever the parse gives.
                step = ParseUtils.parseFloatOrDefault(value, step);
                return true;
            }
        }

        return super.setProperty(property, value);
    }

    public void setStep(float step) {
        this.step = step;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
