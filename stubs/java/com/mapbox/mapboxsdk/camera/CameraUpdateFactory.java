package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

/**
 * Stand-in for the map SDK's CameraUpdateFactory (see com.mapbox.mapboxsdk.maps.MapView).
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, Double.NaN, Double.NaN, null, 0);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, double zoom) {
        return new CameraUpdate(latLng, zoom, Double.NaN, null, 0);
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        // Only target, zoom and bearing carry over; the SDK's update also sets the position's
        // tilt.
        return new CameraUpdate(position.target, position.zoom, position.bearing, null, 0);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(null, Double.NaN, Double.NaN, bounds, padding);
    }
}
