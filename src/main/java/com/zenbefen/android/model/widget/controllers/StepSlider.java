/*
 * Extends the slider with a step size, which defaults to 1 and is carried over when copying from
 * another StepSlider.
 */
package com.zenbefen.android.model.widget.controllers;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;

/**
 * Step Slider widget model data class.
 *
 */
public class StepSlider extends Slider {

    private float step;

    public StepSlider() {
        this(WidgetType.STEP_SLIDER);
    }

    /**
     * Package-private constructor that lets subtypes choose the widget type while keeping the
     * default step.
     */
    StepSlider(WidgetType type) {
        super(type);
        this.step = 1;
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);

        if (widget instanceof StepSlider) {
            StepSlider that = (StepSlider) widget;
            this.step = that.step;
        }
    }

    public float getStep() {
        return step;
    }

    public void setStep(float step) {
        this.step = step;
    }
}
