package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.PropertyValue;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the annotation plugin's SymbolManager (see com.mapbox.mapboxsdk.maps.MapView): the
 * symbols it creates go into a source and symbol layer of its own in the style, which the map view
 * draws; the source is updated by updateSource, and emptied by deleteAll and onDestroy.
 */
public class SymbolManager {

    private static int count;

    private final GeoJsonSource source;
    private final SymbolLayer layer;
    private final List<Feature> symbols = new ArrayList<>();

    public SymbolManager(MapView mapView, MapboxMap mapboxMap, Style style) {
        String id = "symbols-" + (++count);
        source = new GeoJsonSource(id, FeatureCollection.fromFeatures(new ArrayList<Feature>()));
        layer = new SymbolLayer(id, id);
        style.addSource(source);
        style.addLayer(layer);
    }

    public void setIconAllowOverlap(Boolean allow) {
        layer.withProperties(new PropertyValue<>("icon-allow-overlap", allow));
    }

    public void setTextAllowOverlap(Boolean allow) {
        layer.withProperties(new PropertyValue<>("text-allow-overlap", allow));
    }

    public void setIconTranslate(Float[] translate) {
        layer.withProperties(new PropertyValue<>("icon-translate", translate));
    }

    /**
     * Returns nothing and draws nothing until updateSource; the plugin's create returns the Symbol
     * and updates the source at once.
     */
    public void create(SymbolOptions options) {
        symbols.add(options.toFeature());
    }

    public void updateSource() {
        source.setGeoJson(FeatureCollection.fromFeatures(new ArrayList<>(symbols)));
    }

    public void deleteAll() {
        symbols.clear();
        updateSource();
    }

    /**
     * Source and layer stay in the style, only emptied; the plugin's onDestroy removes them.
     */
    public void onDestroy() {
        deleteAll();
    }
}
