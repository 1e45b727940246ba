/*
 * A coloured one-pin GPS trigger widget with a triggerOnEnter flag that starts true and has only a
 * getter in this class.
 */
package com.zenbefen.android.model.widget.sensors;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorOnePinWidget;

public class GPSTrigger extends ColorOnePinWidget {

    private boolean triggerOnEnter = true;

    public GPSTrigger() {
        super(WidgetType.GPS_TRIGGER);
    }

    public boolean isTriggerOnEnter() {
        return triggerOnEnter;
    }

}
