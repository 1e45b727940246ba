/*
 * A coloured one-pin widget of type ACCELEROMETER that adds nothing beyond its type to
 * ColorOnePinWidget.
 */
package com.zenbefen.android.model.widget.sensors;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorOnePinWidget;

public class AccelerometerSensor extends ColorOnePinWidget {

    public AccelerometerSensor() {
        super(WidgetType.ACCELEROMETER);
    }

}
