/*
 * A coloured one-pin widget whose only addition is its LED widget type.
 */
package com.zenbefen.android.model.widget.displays;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorOnePinWidget;

public class Led extends ColorOnePinWidget {

    public Led() {
        super(WidgetType.LED);
    }

}
