package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the map SDK's MapView, whose renderer is native code built for Android that can't
 * load on the JVM. It draws a plain placeholder instead of map tiles: a solid background, the
 * camera target's latitude and longitude in its corner, and the points of the style's symbol
 * layers as markers (their icon image and text) where a Web Mercator map with this camera shows
 * them. A drag on the enabled view, with gestures on, pans the camera. The map and its style call
 * back on the main looper, never during the call that asks for them.
 */
public class MapView extends FrameLayout {

    /** The world's width at zoom 0; it doubles with each zoom level. */
    private static final float WORLD_DP = 256f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MapboxMap map = new MapboxMap(this);
    private final TextView target;
    private final List<Marker> markers = new ArrayList<>();
    private float lastX;
    private float lastY;
    private boolean dragged;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFDCE6D2);
        target = new TextView(context);
        target.setTextColor(Color.DKGRAY);
        addView(target, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        showCamera();
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        later(() -> callback.onMapReady(map));
    }

    /**
     * These lifecycle calls do nothing here, while the SDK's MapView needs them to run, pause and
     * free its renderer; onDestroy only drops pending callbacks.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** Callbacks still pending don't reach a destroyed map. */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }

    void later(Runnable callback) {
        handler.post(callback);
    }

    /** Web Mercator: a longitude's place across the world, from 0 (180 W) to 1. */
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Web Mercator: a latitude's place down the world, from 0 (about 85 N) to 1. */
    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360 - 180;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    /** The world's width in pixels at the zoom level. */
    double worldSize(double zoom) {
        // The SDK's renderer spans 512 dp at zoom 0, so the same zoom shows its map twice this
        // size.
        return WORLD_DP * getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    /** Shows the camera target and puts each marker where the camera shows its point. */
    void showCamera() {
        // Bearing is never applied, so markers don't turn with the camera as they do on the SDK's
        // map.
        CameraPosition camera = map.getCameraPosition();
        target.setText(String.format(Locale.ROOT, "%.5f, %.5f",
                camera.target.getLatitude(), camera.target.getLongitude()));
        double world = worldSize(camera.zoom);
        double centerX = x(camera.target.getLongitude());
        double centerY = y(camera.target.getLatitude());
        for (Marker marker : markers) {
            marker.view.setTranslationX((float) ((x(marker.point.longitude()) - centerX) * world
                    + getWidth() / 2f + marker.offsetX));
            marker.view.setTranslationY((float) ((y(marker.point.latitude()) - centerY) * world
                    + getHeight() / 2f + marker.offsetY));
        }
    }

    /** Makes the markers again from the style's symbol layers. */
    void showMarkers() {
        for (Marker marker : markers) {
            removeView(marker.view);
        }
        markers.clear();
        Style style = map.style;
        if (style != null) {
            for (Layer layer : style.layers.values()) {
                if (layer instanceof SymbolLayer) {
                    Source source = style.sources.get(((SymbolLayer) layer).getSourceId());
                    if (source instanceof GeoJsonSource) {
                        // Every point is drawn, overlapping or not; the SDK hides colliding
                        // symbols unless allow-overlap is set, and neither overlap property is
                        // read here.
                        for (Feature feature : ((GeoJsonSource) source).getFeatures()) {
                            if (feature.geometry() instanceof Point) {
                                markers.add(new Marker(style, (SymbolLayer) layer, feature));
                            }
                        }
                    }
                }
            }
        }
        showCamera();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        showCamera();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !map.getUiSettings().scrollGesturesEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                map.drag(event.getX() - lastX, event.getY() - lastY);
                dragged = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged) {
                    map.idle();
                }
                break;
            default:
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    /**
     * A point of a symbol layer, drawn as its icon over its text. Feature properties (as the
     * symbol manager sets them) win over the layer's.
     */
    private final class Marker {

        final Point point;
        final View view;
        final float offsetX;
        final float offsetY;

        Marker(Style style, SymbolLayer layer, Feature feature) {
            point = (Point) feature.geometry();
            TextView marker = new TextView(getContext());
            String image = feature.hasNonNullValueForProperty("icon-image")
                    ? feature.getStringProperty("icon-image") : (String) layer.getProperty("icon-image");
            Bitmap icon = style.images.get(image);
            if (icon != null) {
                marker.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), icon), null, null);
            }
            // Text comes only from the feature and text-anchor is never read, so text sits under
            // the icon; the SDK centres text on the point by default.
            if (feature.hasNonNullValueForProperty("text-field")) {
                marker.setText(feature.getStringProperty("text-field"));
            }
            addView(marker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            marker.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            // the point is at the icon's centre, or at its bottom for a "bottom" anchor
            float iconHeight = icon == null ? 0 : marker.getCompoundDrawables()[1].getIntrinsicHeight();
            boolean bottom = "bottom".equals(feature.hasNonNullValueForProperty("icon-anchor")
                    ? feature.getStringProperty("icon-anchor") : null);
            Float[] translate = (Float[]) layer.getProperty("icon-translate");
            view = marker;
            offsetX = -marker.getMeasuredWidth() / 2f + (translate == null ? 0 : translate[0]);
            offsetY = -(bottom ? iconHeight : iconHeight / 2) + (translate == null ? 0 : translate[1]);
        }
    }
}
