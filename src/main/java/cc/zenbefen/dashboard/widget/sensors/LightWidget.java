/*
 * Shows the light sensor value with the lux format.
 */
package cc.zenbefen.dashboard.widget.sensors;

import com.zenbefen.android.model.enums.WidgetType;

public class LightWidget extends ValueWidgetBase {

    public LightWidget() {
        super(WidgetType.LIGHT);
    }

}
