/*
 * Switches the device's accelerometer, proximity and light sensors on and off according to a
 * project's sensor widgets, and forwards readings as strings through the CommunicationHandler. One
 * listener serves all sensors; sensors caches the registered Sensor per type code and useCounts
 * counts how many widgets need it. onWidgetsUpdate, also reached from onProjectLoad, registers and
 * counts up, onProjectUpdate counts down and unregisters at zero, and stop unregisters everything.
 * With no SensorManager available every lifecycle method returns at once.
 */
package com.zenbefen.android.communication;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.zenbefen.android.communication.handler2.ProjectHandler;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.enums.WidgetGroup;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.Widget;

public final class SensorController implements ProjectHandler {

    private final SensorManager sensorManager;
    private final CommunicationHandler handler;

    private final SensorEventListener sensorEventListener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
        }

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            Sensor sensor = sensorEvent.sensor;

            // Readings from sensor types with no widget mapping are dropped here.
            WidgetType type = toWidgetType(sensor.getType());
            if (type == null) {
                return;
            }

            float[] values = sensorEvent.values;

            String value;
            switch (type) {
                case ACCELEROMETER:
                    // The three axis values are packed into one string by HardwareMessage.
                    value = HardwareMessage.create(values[0], values[1], values[2]);
                    break;
                case PROXIMITY:
                    // "1" when the object is closer than half of the sensor's range
                    value = (Float.compare(values[0], sensor.getMaximumRange() / 2.0f) < 0) ? "1" : "0";
                    break;
                default:
                    // Any other mapped type, here only light, sends the first value truncated to
                    // an integer, e.g. 123.7 becomes "123".
                    value = String.valueOf((int) values[0]);
            }

            // Hands the reading to the handler, which delivers it to the service on the handler's
            // thread as message 41.
            handler.sendSensorValue(type, value);
        }
    };
    /**
     * Type code to the Sensor currently registered with the listener; a code is present only while
     * the sensor is registered.
     */
    private final SparseArray<Sensor> sensors = new SparseArray<>();
    /**
     * Type code to the number of widgets using that sensor, kept alongside sensors.
     */
    private final SparseIntArray useCounts = new SparseIntArray();

    SensorController(Context context, CommunicationHandler handler) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.handler = handler;
    }

    /**
     * Returns null, registering nothing, when the device has no default sensor of that type.
     */
    private Sensor registerSensor(int sensorType) {
        if (sensorManager == null) {
            return null;
        }
        Sensor sensor = sensorManager.getDefaultSensor(sensorType);
        if (sensor != null) {
            sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            return sensor;
        }
        return null;
    }

    private static int toSensorCode(WidgetType widgetType) {
        switch (widgetType) {
            case ACCELEROMETER:
                return Sensor.TYPE_ACCELEROMETER;
            case PROXIMITY:
                return Sensor.TYPE_PROXIMITY;
            case LIGHT:
                return Sensor.TYPE_LIGHT;
        }
        // -1 marks widget types with no sensor; callers skip them.
        return -1;
    }

    private static WidgetType toWidgetType(int sensorType) {
        switch (sensorType) {
            case Sensor.TYPE_ACCELEROMETER:
                return WidgetType.ACCELEROMETER;
            case Sensor.TYPE_PROXIMITY:
                return WidgetType.PROXIMITY;
            case Sensor.TYPE_LIGHT:
                return WidgetType.LIGHT;
        }

        return null;
    }

    @Override
    public void onProjectLoad(Project project) {
        onWidgetsUpdate(project, project.getWidgets());
    }

    @Override
    public void onProjectUpdate(Project project) {
        if (sensorManager == null) {
            return;
        }

        // Decrements once per sensor widget in the project; e.g. two accelerometer widgets counted
        // to 2 drop to 0 and the sensor is unregistered.
        Widget[] sensorWidgets = project.getWidgetsByGroup(WidgetGroup.SENSORS);
        for (Widget widget : sensorWidgets) {
            int sensorCode = toSensorCode(widget.getType());
            if (sensorCode == -1) {
                continue;
            }

            Sensor sensor = sensors.get(sensorCode);
            if (sensor == null) {
                continue;
            }

            int useCount = useCounts.get(sensorCode, 0);
            useCount -= 1;
            // Stores the count clamped at zero, while the unregister test below uses the unclamped
            // value, so a count already at 0 still unregisters.
            useCounts.put(sensorCode, Math.max(useCount, 0));
            if (useCount <= 0) {
                sensorManager.unregisterListener(sensorEventListener, sensor);

                // Removing the cache entry makes the next onWidgetsUpdate register the sensor
                // again.
                sensors.remove(sensorCode);
            }
        }
    }

    @Override
    public void onWidgetsUpdate(Project project, WidgetList widgetList) {
        if (sensorManager == null) {
            return;
        }

        Widget[] sensorWidgets = widgetList.getWidgetsByGroup(WidgetGroup.SENSORS);
        for (Widget widget : sensorWidgets) {
            int sensorCode = toSensorCode(widget.getType());
            if (sensorCode == -1) {
                continue;
            }

            // Only the first widget of a type triggers registration; later ones just raise the
            // count.
            Sensor sensor = sensors.get(sensorCode);
            if (sensor == null) {
                sensor = registerSensor(sensorCode);
                if (sensor != null) {
                    sensors.put(sensorCode, sensor);
                }
            }

            // Widgets whose sensor the device lacks are not counted.
            if (sensor == null) {
                continue;
            }

            int useCount = useCounts.get(sensorCode, 0);
            useCount += 1;
            useCounts.put(sensorCode, useCount);
        }
    }

    @Override
    public void stop() {
        if (sensorManager == null) {
            return;
        }

        int sensorsSize = sensors.size();
        for (int i = 0; i < sensorsSize; i++) {
            Sensor sensor = sensors.valueAt(i);
            if (sensor != null) {
                sensorManager.unregisterListener(sensorEventListener, sensor);
            }
        }
        // Both maps are emptied together so the next onWidgetsUpdate starts from zero counts and
        // fresh registrations.
        useCounts.clear();
        sensors.clear();
    }

}
