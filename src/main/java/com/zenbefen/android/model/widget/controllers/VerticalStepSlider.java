/*
 * Step slider that only passes the vertical step slider widget type to its parent constructor.
 */
package com.zenbefen.android.model.widget.controllers;

import com.zenbefen.android.model.enums.WidgetType;

public class VerticalStepSlider extends StepSlider {

    public VerticalStepSlider() {
        super(WidgetType.VERTICAL_STEP_SLIDER);
    }

}
