package com.mapbox.mapboxsdk.style.layers;

/**
 * Stand-in for the map SDK's PropertyValue (see com.mapbox.mapboxsdk.maps.MapView): a layer
 * property's name and value.
 */
public class PropertyValue<T> {

    public final String name;
    public final T value;

    public PropertyValue(String name, T value) {
        this.name = name;
        this.value = value;
    }
}
