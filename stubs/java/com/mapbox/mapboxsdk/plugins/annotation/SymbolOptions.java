package com.mapbox.mapboxsdk.plugins.annotation;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Stand-in for the annotation plugin's SymbolOptions (see SymbolManager): one symbol's place, icon,
 * text and data, kept as a feature with those properties.
 */
public class SymbolOptions {

    private final JsonObject properties = new JsonObject();
    private LatLng latLng;

    public SymbolOptions withLatLng(LatLng latLng) {
        this.latLng = latLng;
        return this;
    }

    public SymbolOptions withIconImage(String iconImage) {
        properties.addProperty("icon-image", iconImage);
        return this;
    }

    public SymbolOptions withIconAnchor(String iconAnchor) {
        properties.addProperty("icon-anchor", iconAnchor);
        return this;
    }

    public SymbolOptions withTextField(String textField) {
        properties.addProperty("text-field", textField);
        return this;
    }

    public SymbolOptions withTextAnchor(String textAnchor) {
        properties.addProperty("text-anchor", textAnchor);
        return this;
    }

    public SymbolOptions withData(JsonElement data) {
        // Stored under "data"; the plugin keeps it under "custom_data".
        properties.add("data", data);
        return this;
    }

    Feature toFeature() {
        return Feature.fromGeometry(Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude()), properties.deepCopy());
    }
}
