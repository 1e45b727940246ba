/*
 * Shows the webhook widget as a control icon with the webhook drawable.
 */
package cc.zenbefen.dashboard.widget.reporting;

import cc.zenbefen.dashboard.DrawableIds;
import cc.zenbefen.dashboard.widget.ControlIconWidgetView;

import com.zenbefen.android.model.enums.WidgetType;

public class WebhookWidget extends ControlIconWidgetView {

    public WebhookWidget() {
        super(WidgetType.WEBHOOK, DrawableIds.ic_widget_webhook);
    }

}
