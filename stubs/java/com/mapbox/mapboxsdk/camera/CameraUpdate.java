/*
 * A plain value with public fields, whereas the SDK's CameraUpdate is an interface that works out
 * a CameraPosition for a given map.
 */
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

/**
 * Stand-in for the map SDK's CameraUpdate (see com.mapbox.mapboxsdk.maps.MapView): what a camera
 * change sets, applied by MapboxMap: a target, zoom and bearing (null or NaN where the camera keeps
 * its own), or bounds that it fits into the map view less the padding.
 */
public final class CameraUpdate {

    public final LatLng target;
    public final double zoom;
    public final double bearing;
    public final LatLngBounds bounds;
    public final int padding;

    CameraUpdate(LatLng target, double zoom, double bearing, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bearing = bearing;
        this.bounds = bounds;
        this.padding = padding;
    }
}
