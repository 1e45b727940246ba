/*
 * A coloured one-pin widget of type GPS_STREAMING that adds no state of its own.
 */
package com.zenbefen.android.model.widget.sensors;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorOnePinWidget;

public class GPSStream extends ColorOnePinWidget {

    public GPSStream() {
        super(WidgetType.GPS_STREAMING);
    }

}
