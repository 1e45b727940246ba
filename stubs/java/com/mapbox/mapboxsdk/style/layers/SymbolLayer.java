package com.mapbox.mapboxsdk.style.layers;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the map SDK's SymbolLayer (see com.mapbox.mapboxsdk.maps.MapView): draws the points
 * of its source as markers, with the properties set on it.
 */
public class SymbolLayer extends Layer {

    private final String sourceId;
    private final Map<String, Object> properties = new HashMap<>();

    public SymbolLayer(String id, String sourceId) {
        super(id);
        this.sourceId = sourceId;
    }

    /**
     * Returns void and redraws nothing; the SDK's returns the layer and restyles at once.
     */
    public void withProperties(PropertyValue<?>... values) {
        for (PropertyValue<?> value : values) {
            properties.put(value.name, value.value);
        }
    }

    public String getSourceId() {
        return sourceId;
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }
}
