/*
 * Models a map widget that keeps a centre position, display flags and a list of points received on
 * its pin. Each incoming value with four fields adds one Point to the in-memory list, and the
 * value "clr" empties the list. The points and the tracking flag are transient and not copied by
 * copy, so only the position and the three display flags carry over to another Map.
 */
package com.zenbefen.android.model.widget.interfaces.map;

import android.location.Location;

import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.util.ParseUtils;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.ArrayUtils;

public class Map extends OnePinWidget {

    /**
     * Serialized under the short keys "lat" and "lon".
     */
    @SerializedName("lat")
    private float latitude;
    @SerializedName("lon")
    private float longitude;

    /**
     * Starts as the shared empty array. refreshOnValue replaces it with a new, longer array each
     * time it adds a point.
     */
    private transient Point[] points = EMPTY_POINTS;
    private static final Point[] EMPTY_POINTS = new Point[0];

    private transient boolean isLocationTracking = false;
    private boolean isMyLocationSupported = true;
    private boolean isPinToLatestPoint = false;
    private boolean isSatelliteMode = false;

    public Map() {
        super(WidgetType.MAP);
    }

    @Override
    public void copy(Widget newWidget) {
        super.copy(newWidget);

        if (newWidget instanceof Map) {
            Map widget = (Map) newWidget;

            this.isPinToLatestPoint = widget.isPinToLatestPoint;
            this.isMyLocationSupported = widget.isMyLocationSupported;
            this.isSatelliteMode = widget.isSatelliteMode;

            this.latitude = widget.latitude;
            this.longitude = widget.longitude;
        }
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public Point[] getPoints() {
        return points;
    }

    public boolean isLocationTracking() {
        return isLocationTracking;
    }

    public boolean isMyLocationSupported() {
        return isMyLocationSupported;
    }

    public boolean isPinToLatestPoint() {
        return isPinToLatestPoint;
    }

    public boolean isSatelliteMode() {
        return isSatelliteMode;
    }

    /**
     * Parses the current value as id, latitude, longitude and label. A value with any other field
     * count, or with an id below 0, adds nothing.
     */
    public void refreshOnValue() {
        String value = getValue();
        if (value == null) {
            return;
        }

        String[] params = HardwareMessage.split(value);
        if (params.length == 4) {
            int id = ParseUtils.parseIntOrDefault(params[0], -1);
            if (id > -1) {
                Point point = new Point(id);
                point.lat = ParseUtils.parseFloat(params[1]);
                point.lon = ParseUtils.parseFloat(params[2]);
                point.label = params[3];

                // Appends without checking for an existing index, so two values with id 2 leave
                // two entries in the list.
                points = ArrayUtils.add(points, point);
            }
        }
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    /**
     * Narrows the doubles to float and marks the widget as following the device location.
     */
    public void setLocation(Location location) {
        latitude = (float) location.getLatitude();
        longitude = (float) location.getLongitude();
        isLocationTracking = true;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setMyLocationSupported(boolean isMyLocationSupported) {
        this.isMyLocationSupported = isMyLocationSupported;
    }

    public void setPinToLatestPoint(boolean isPinToLatestPoint) {
        this.isPinToLatestPoint = isPinToLatestPoint;
    }

    public void setSatelliteMode(boolean isSatelliteMode) {
        this.isSatelliteMode = isSatelliteMode;
    }

    @Override
    public void setValue(int pin, PinType type, int deviceId, String value, boolean isOnInternal) {
        // "clr" resets the points and the stored value instead of being parsed as a point.
        if ("clr".equals(value)) {
            points = EMPTY_POINTS;
            setValue(null); //the "clr" command is not kept as the stored value
        } else {
            this.setValue(value);
            refreshOnValue();
        }
    }

}
