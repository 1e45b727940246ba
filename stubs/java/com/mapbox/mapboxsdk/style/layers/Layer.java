package com.mapbox.mapboxsdk.style.layers;

/**
 * Stand-in for the map SDK's Layer (see com.mapbox.mapboxsdk.maps.MapView): a style layer, known
 * by its id.
 */
public abstract class Layer {

    private final String id;

    protected Layer(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
