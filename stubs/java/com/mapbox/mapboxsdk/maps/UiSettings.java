package com.mapbox.mapboxsdk.maps;

/**
 * Stand-in for the map SDK's UiSettings (see MapView). The placeholder's only gesture is the drag
 * that pans the camera; it has no tilt.
 */
public final class UiSettings {

    boolean scrollGesturesEnabled = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }
}
