/*
 * A coloured one-pin widget of type PROXIMITY that adds nothing beyond the type it passes up.
 */
package com.zenbefen.android.model.widget.sensors;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorOnePinWidget;

public class ProximitySensor extends ColorOnePinWidget {

    public ProximitySensor() {
        super(WidgetType.PROXIMITY);
    }

}
