package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map SDK's MapboxMap (see MapView): the camera, the style and the listeners of
 * one map view. A camera change applies at once (the placeholder doesn't animate), then tells the
 * move listeners and then the idle listeners; a drag tells the move listeners at each step and the
 * idle listeners on release.
 */
public final class MapboxMap {

    /**
     * Zoom stops at 20 here and getMaxZoomLevel always gives it; the SDK's default maximum is
     * 25.5.
     */
    private static final double MAX_ZOOM = 20;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final LocationComponent locationComponent = new LocationComponent();
    private final List<OnCameraMoveListener> moveListeners = new ArrayList<>();
    private final List<OnCameraIdleListener> idleListeners = new ArrayList<>();
    private CameraPosition camera = new CameraPosition.Builder().build();
    Style style;

    MapboxMap(MapView view) {
        this.view = view;
    }

    /** The style loads with no tiles to fetch: the callback comes on the main looper, never during this call. */
    public void setStyle(String uri, final Style.OnStyleLoaded callback) {
        // The uri is never read and the style starts empty; the SDK loads the style's sources,
        // layers and images from it.
        final Style loaded = new Style(view);
        style = loaded;
        view.showMarkers();
        view.later(() -> callback.onStyleLoaded(loaded));
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public double getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public LocationComponent getLocationComponent() {
        return locationComponent;
    }

    public void addOnCameraMoveListener(OnCameraMoveListener listener) {
        moveListeners.add(listener);
    }

    public void addOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListeners.add(listener);
    }

    public void moveCamera(CameraUpdate update) {
        move(update);
    }

    public void animateCamera(CameraUpdate update) {
        move(update);
    }

    public void animateCamera(CameraUpdate update, int durationMs) {
        move(update);
    }

    public void easeCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        move(update);
        // onFinish comes during this call, before it returns; the SDK calls it when the ease ends.
        callback.onFinish();
    }

    private void move(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : camera.target;
        double zoom = Double.isNaN(update.zoom) ? camera.zoom : update.zoom;
        double bearing = Double.isNaN(update.bearing) ? camera.bearing : update.bearing;
        if (update.bounds != null) {
            double west = MapView.x(update.bounds.west);
            double east = MapView.x(update.bounds.east);
            double north = MapView.y(update.bounds.north);
            double south = MapView.y(update.bounds.south);
            double scale = Math.min((view.getWidth() - 2 * update.padding) / (east - west),
                    (view.getHeight() - 2 * update.padding) / (south - north));
            zoom = Math.log(scale / view.worldSize(0)) / Math.log(2);
            target = new LatLng(MapView.latitude((north + south) / 2), MapView.longitude((west + east) / 2));
        }
        moveTo(target, Math.max(0, Math.min(MAX_ZOOM, zoom)), bearing);
        idle();
    }

    /** A drag by (dx, dy) pixels: the map follows the finger, so the centre moves the other way. */
    void drag(float dx, float dy) {
        double world = view.worldSize(camera.zoom);
        double x = MapView.x(camera.target.getLongitude()) - dx / world;
        double y = MapView.y(camera.target.getLatitude()) - dy / world;
        moveTo(new LatLng(MapView.latitude(Math.max(0, Math.min(1, y))), MapView.longitude(x - Math.floor(x))),
                camera.zoom, camera.bearing);
    }

    private void moveTo(LatLng target, double zoom, double bearing) {
        camera = new CameraPosition.Builder().target(target).zoom(zoom).bearing(bearing).build();
        view.showCamera();
        for (OnCameraMoveListener listener : new ArrayList<>(moveListeners)) {
            listener.onCameraMove();
        }
    }

    void idle() {
        for (OnCameraIdleListener listener : new ArrayList<>(idleListeners)) {
            listener.onCameraIdle();
        }
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }
}
