package com.mapbox.mapboxsdk.style.layers;

/**
 * Stand-in for the map SDK's PropertyFactory (see com.mapbox.mapboxsdk.maps.MapView): the symbol
 * layer properties the app sets.
 */
public final class PropertyFactory {

    private PropertyFactory() {
    }

    public static PropertyValue<Boolean> iconAllowOverlap(Boolean value) {
        return new PropertyValue<>("icon-allow-overlap", value);
    }

    public static PropertyValue<Boolean> iconIgnorePlacement(Boolean value) {
        return new PropertyValue<>("icon-ignore-placement", value);
    }

    public static PropertyValue<String> iconImage(String value) {
        return new PropertyValue<>("icon-image", value);
    }
}
