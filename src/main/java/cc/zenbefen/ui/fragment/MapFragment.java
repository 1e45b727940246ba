/*
 * Base fragment that hosts a Mapbox MapView. A subclass passes its view to initMapView, which
 * forwards onCreate and requests the map asynchronously. onMapReady then loads the streets style
 * with an empty callback. Each lifecycle override forwards to the MapView after calling super,
 * because a MapView has to receive its owner's lifecycle events.
 */
package cc.zenbefen.ui.fragment;

import android.os.Bundle;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;

public class MapFragment extends ServerActionFragment implements OnMapReadyCallback {

    private MapView mapView;

    /**
     * Must run before onStart and the other forwarding methods, which use mapView without a null
     * check.
     */
    protected void initMapView(MapView mapView, Bundle bundle) {
        this.mapView = mapView;

        mapView.onCreate(bundle);
        mapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(MapboxMap mapboxMap) {
        mapboxMap.setStyle("mapbox://styles/mapbox/streets-v11", new Style.OnStyleLoaded() {
            @Override
            public void onStyleLoaded(Style style) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }
}
