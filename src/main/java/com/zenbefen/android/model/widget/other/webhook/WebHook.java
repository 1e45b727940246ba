/*
 * A one-pin widget without colour, typed WEBHOOK only, and it adds no fields or behaviour.
 */
package com.zenbefen.android.model.widget.other.webhook;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;

public class WebHook extends OnePinWidget {

    public WebHook() {
        super(WidgetType.WEBHOOK);
    }

}
