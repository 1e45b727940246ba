/*
 * Shows the proximity sensor value as near or far.
 */
package cc.zenbefen.dashboard.widget.sensors;

import com.zenbefen.android.model.enums.WidgetType;

public class ProximityWidget extends ValueWidgetBase {


    public ProximityWidget() {
        super(WidgetType.PROXIMITY);
    }

}
