package com.mapbox.mapboxsdk.location;

/**
 * Stand-in for the map SDK's LocationComponent (see com.mapbox.mapboxsdk.maps.MapView): it only
 * keeps whether it was activated. The placeholder map draws no device location, so being enabled
 * and the render mode change nothing on it.
 */
public final class LocationComponent {

    private boolean activated;

    public boolean isLocationComponentActivated() {
        return activated;
    }

    public void activateLocationComponent(LocationComponentActivationOptions options) {
        activated = true;
    }

    /**
     * No activation check here; the SDK throws if not yet activated.
     */
    public void setLocationComponentEnabled(boolean enabled) {
    }

    public void setRenderMode(int renderMode) {
    }
}
