/*
 * Base for widgets bound to no pin: isSame never claims a pin query, and incoming pin values are
 * dropped. Construction either takes a widget type or uses a package-private no-argument
 * constructor.
 */
package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;

/**
 * No Pin widget
 *
 */
public class NoPinWidget extends Widget {

    @SuppressWarnings("unused")
    NoPinWidget() {
    }

    public NoPinWidget(WidgetType type) {
        super(type);
    }

    @Override
    public boolean isSame(int targetId, PinType pinType, int pin, boolean isPWM) {
        return false;
    }

    @Override
    public void setValue(int targetId, PinType type, int pin, String value, boolean isPWM) {
    }
}
