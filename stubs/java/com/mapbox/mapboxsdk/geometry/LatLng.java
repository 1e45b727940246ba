package com.mapbox.mapboxsdk.geometry;

/**
 * Stand-in for the map SDK's LatLng (see com.mapbox.mapboxsdk.maps.MapView): a place given by its
 * latitude and longitude in degrees.
 */
public class LatLng {

    private final double latitude;
    private final double longitude;

    /**
     * Accepts any latitude; the SDK's throws past ±90.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
