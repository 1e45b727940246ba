package com.mapbox.mapboxsdk.maps;

/**
 * Stand-in for the map SDK's OnMapReadyCallback (see MapView).
 */
public interface OnMapReadyCallback {

    void onMapReady(MapboxMap mapboxMap);
}
