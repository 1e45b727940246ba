package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;

import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the map SDK's Style (see MapView): the images, sources and layers the app adds, by
 * name or id. The map view draws its symbol layers again on each change.
 */
public class Style {

    final Map<String, Bitmap> images = new HashMap<>();
    final Map<String, Source> sources = new HashMap<>();
    final Map<String, Layer> layers = new LinkedHashMap<>();
    private final MapView view;

    Style(MapView view) {
        this.view = view;
    }

    public void addImage(String name, Bitmap image) {
        images.put(name, image);
        view.showMarkers();
    }

    public Source getSource(String id) {
        return sources.get(id);
    }

    public void addSource(Source source) {
        // The same id replaces the old entry, for layers too; the SDK throws for a source or layer
        // id already in the style.
        sources.put(source.getId(), source);
        source.setChangeListener(view::showMarkers);
        view.showMarkers();
    }

    public Layer getLayer(String id) {
        return layers.get(id);
    }

    public void addLayer(Layer layer) {
        layers.put(layer.getId(), layer);
        view.showMarkers();
    }

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }
}
