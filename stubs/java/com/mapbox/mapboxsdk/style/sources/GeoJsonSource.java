/*
 * Keeps the given features in memory and runs the change listener whenever they are replaced.
 */
package com.mapbox.mapboxsdk.style.sources;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Geometry;

import java.util.List;

/**
 * Stand-in for the map SDK's GeoJsonSource (see com.mapbox.mapboxsdk.maps.MapView): holds the
 * features it is given.
 */
public class GeoJsonSource extends Source {

    private FeatureCollection features;

    public GeoJsonSource(String id, FeatureCollection features) {
        super(id);
        this.features = features;
    }

    public void setGeoJson(Geometry geometry) {
        setGeoJson(FeatureCollection.fromFeature(Feature.fromGeometry(geometry)));
    }

    public void setGeoJson(FeatureCollection features) {
        this.features = features;
        changed();
    }

    public List<Feature> getFeatures() {
        return features.features();
    }
}
