/*
 * Shows the accelerometer widget as a pin control view with the accelerometer sensor icon.
 */
package cc.zenbefen.dashboard.widget.sensors;

import cc.zenbefen.dashboard.DrawableIds;
import cc.zenbefen.dashboard.widget.PinControlWidgetView;

import com.zenbefen.android.model.enums.WidgetType;

public class AccelerometerWidget extends PinControlWidgetView {

    public AccelerometerWidget() {
        super(WidgetType.ACCELEROMETER, DrawableIds.ic_widget_accelerometer_sensor);
    }

}
