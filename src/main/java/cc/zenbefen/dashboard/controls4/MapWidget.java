/*
 * Shows a widget's pins on a Mapbox map inside a rounded, clipped view, with one button that flies
 * to a target location and one that fits the camera around all pins. initViews creates and starts
 * the map view. The map-ready and style-loaded callbacks then fill in the map, the style and the
 * symbol manager, and updateEnabledAndAlignment redraws the location UI and markers from the
 * current widget model each time it runs. The camera position is written to the shared WidgetCache
 * whenever the camera goes idle and is restored on the next onMapReady, so a rebuilt view keeps
 * its viewport. clearViews stops and destroys the map view, keeps its saved state for the next
 * initViews, and nulls the fields the callbacks check.
 */
package cc.zenbefen.dashboard.controls4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import cc.zenbefen.dashboard.DrawableIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.StringIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.widget.WidgetBase;
import cc.zenbefen.widget.OffsetImageButton;
import cc.zenbefen.widget.RoundedOutlineProvider;

import com.zenbefen.android.WidgetCache;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.map.Map;
import com.zenbefen.android.model.widget.interfaces.map.Point;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.util.OSUtil;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions;
import com.mapbox.android.core.permissions.PermissionsManager;

import java.lang.ref.SoftReference;

/**
 * Map lifecycle: initViews hands this widget to the map view, onMapReady stores the map and requests a
 * style with this as the callback, and onStyleLoaded then builds the symbol manager and markers. Every
 * callback returns early once clearViews has nulled the fields.
 */
@SuppressLint("MissingPermission")
public class MapWidget extends WidgetBase implements OnMapReadyCallback, Style.OnStyleLoaded {

    private Map map;
    private Project project;
    /**
     * Filled by clearViews from the map view's own saved state and handed to MapView.onCreate on
     * the next initViews; null on first creation.
     */
    private Bundle savedState = null;
    /**
     * Pixel padding around the pin bounds, set from 48dp in initViews.
     */
    private int boundsPadding = 0;
    /**
     * Tint of the marker bitmap and of both buttons; replaced by applyWidgetTheme.
     */
    private int markerColor = Color.GREEN;
    private int updateCount = 0;

    private MapboxMap mapboxMap;
    private Style style;
    private SymbolManager symbolManager;

    /**
     * Soft reference, so the tinted marker can be reclaimed under memory pressure; getMarkerBitmap
     * rebuilds it once it is cleared.
     */
    private SoftReference<Bitmap> markerBitmapRef;

    private RoundedOutlineProvider outlineProvider;
    private MapView mapView;
    private OffsetImageButton myLocationButton;
    private OffsetImageButton showPinsButton;

    /**
     * Bound to the thread that constructs the widget; carries the layout-wait retries from
     * onMapReady and is emptied in clearViews.
     */
    private Handler handler = new Handler();

    public MapWidget() {
        super(LayoutIds.control_map);
    }

    /**
     * Decodes the drawable and draws it into a blank bitmap of the same size and config. SRC_ATOP
     * keeps the drawable's alpha and paints the color over its visible pixels, so the marker keeps
     * its shape but takes one flat color.
     */
    private Bitmap createTintedBitmap(Context context, int drawableId, int color) {
        Bitmap markerBitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
        Bitmap bitmap = Bitmap.createBitmap(markerBitmap.getWidth(), markerBitmap.getHeight(), markerBitmap.getConfig());

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(markerBitmap, 0, 0, paint);

        return bitmap;
    }

    /**
     * The cache is not keyed by color, so a new markerColor only shows once the referent is gone.
     * clearViews clears it, and the reference then stays non-null with get() returning null, which
     * leads to the rebuild branch.
     */
    private Bitmap getMarkerBitmap(Context context) {
        if (markerBitmapRef == null) {
            Bitmap bitmap = createTintedBitmap(context,
                    DrawableIds.map_location_no_label,
                    markerColor);
            markerBitmapRef = new SoftReference<>(bitmap);
            return bitmap;
        } else {
            Bitmap bitmap = markerBitmapRef.get();
            if (bitmap == null) {
                bitmap = createTintedBitmap(context,
                        DrawableIds.map_location_no_label,
                        markerColor);
                markerBitmapRef = new SoftReference<>(bitmap);
            }
            return bitmap;
        }
    }

    /**
     * With zero pins nothing moves. A lone pin gets a zoom five levels below the map maximum and
     * is always animated, whatever animate says. Two or more pins get their bounding box, inset by
     * boundsPadding.
     */
    private void fitCameraToPins(boolean animate) {
        if (mapboxMap == null) return;

        Point[] points = map.getPoints();
        int size = points.length;
        if (size == 0) return;
        if (size == 1) {
            Point point = points[0];

            LatLng latLng = new LatLng(point.lat, point.lon);

            // Example: a maximum zoom of 22 shows the pin at zoom 17.
            mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, mapboxMap.getMaxZoomLevel() - 5.0));
            return;
        }

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

        for (Point point : points) {
            LatLng position = new LatLng(point.lat, point.lon);
            boundsBuilder.include(position);
        }

        if (animate) {
            mapboxMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), boundsPadding));
        } else {
            // 1 ms duration moves the camera practically at once
            mapboxMap.easeCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), boundsPadding), 1, new MapboxMap.CancelableCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onFinish() {
                }
            });
        }
    }

    @Override
    public void applyActiveState(View view, Project project, Widget widget, boolean active) {
        super.applyActiveState(view, project, widget, active);

        // Mirrors the active flag onto the map view's enabled state.
        mapView.setEnabled(active);
    }

    /**
     * Called from initial binding, from onMapReady and from onStyleLoaded. Markers are rebuilt only once both
     * the map and the symbol manager exist; until then the show-pins button stays hidden. Storing
     * project and map here keeps them current for the map callbacks.
     */
    @Override
    public void updateEnabledAndAlignment(View layout, Project project, Widget widget) {
        super.updateEnabledAndAlignment(layout, project, widget);

        // Fields are refreshed first so onStyleLoaded and the camera listener, which read them
        // later, see this widget model.
        Map map = (Map) widget;
        this.project = project;
        this.map = map;

        // Before onMapReady there is no map, so only the pins button is hidden, in the outer else
        // below.
        if (mapboxMap != null) {
            // The options builder needs the loaded style, so the location UI waits until onStyleLoaded has
            // set it.
            if (style != null && map.isMyLocationSupported() && PermissionsManager.areLocationPermissionsGranted(layout.getContext())) {
                LocationComponent uiSettings = mapboxMap.getLocationComponent();
                // Options are passed only when isLocationComponentActivated() reports false, so repeated updates don't
                // rebuild them.
                if (!uiSettings.isLocationComponentActivated()) {
                    LocationComponentActivationOptions.Builder optionsBuilder = LocationComponentActivationOptions.builder(layout.getContext(), style);
                    optionsBuilder.useDefaultLocationEngine(true);
                    uiSettings.activateLocationComponent(optionsBuilder.build());
                }

                uiSettings.setRenderMode(4);
                uiSettings.setLocationComponentEnabled(true);

                // The location button shows whenever location display is on, but it is only usable
                // at full alpha while the model has location tracking on, and dimmed to half alpha
                // otherwise. Enabled state is checked first so alpha only changes on a switch.
                myLocationButton.setVisibility(View.VISIBLE);
                if (map.isLocationTracking()) {
                    if (!myLocationButton.isEnabled()) {
                        myLocationButton.setEnabled(true);
                        myLocationButton.setAlpha(1f);
                    }
                } else {
                    if (myLocationButton.isEnabled()) {
                        myLocationButton.setEnabled(false);
                        myLocationButton.setAlpha(0.5f);
                    }
                }
            } else {
                // Location unsupported, not permitted, or style not yet loaded: turn the location
                // layer off if it was activated, and hide the button while keeping its space in
                // the layout.
                LocationComponent uiSettings = mapboxMap.getLocationComponent();
                if (uiSettings.isLocationComponentActivated()) {
                    uiSettings.setLocationComponentEnabled(false);
                }
                myLocationButton.setVisibility(View.INVISIBLE);
            }
            // Markers are rebuilt from scratch on every call: delete all, add one symbol per point
            // with its label and data, then push the source once.
            if (symbolManager != null) {
                symbolManager.deleteAll();

                Point[] points = map.getPoints();

                updateCount++;

                for (Point point : points) {
                    SymbolOptions markerOptions = new SymbolOptions();
                    markerOptions.withLatLng(new LatLng(point.lat, point.lon));
                    // Must match the key the marker bitmap is registered under in onStyleLoaded.
                    markerOptions.withIconImage("markerImage");
                    // Icon and text both anchor at the bottom of the point; the icon is lifted
                    // further by the translate set in onStyleLoaded.
                    markerOptions.withIconAnchor("bottom");
                    markerOptions.withTextField(point.label);
                    markerOptions.withTextAnchor("bottom");
                    markerOptions.withData(point.getData());
                    symbolManager.create(markerOptions);
                }

                symbolManager.updateSource();

                // The pins button only shows when there is something to fit.
                if (points.length == 0) {
                    showPinsButton.setVisibility(View.INVISIBLE);
                } else {
                    showPinsButton.setVisibility(View.VISIBLE);
                }
            } else {
                showPinsButton.setVisibility(View.INVISIBLE);
            }
        } else {
            showPinsButton.setVisibility(View.INVISIBLE);
        }

        // Reads back the listener set in initViews and points it at the widget's latitude and
        // longitude. It relies on initViews having run, since both the button and its listener
        // come from there.
        MyLocationClickListener listener = (MyLocationClickListener) myLocationButton.getOnClickListener();
        listener.target = new LatLng(map.getLatitude(), map.getLongitude());
    }

    @Override
    public void onStyleLoaded(Style style) {
        // A style can finish loading after clearViews; these checks turn that late callback into a
        // no-op.
        if (project == null || map == null || mapboxMap == null) return;
        this.style = style;

        Context context = mapView.getContext();

        // Registers the tinted marker under the key every symbol uses; each newly loaded style
        // needs it registered again.
        style.addImage("markerImage", getMarkerBitmap(context));

        // A style reload replaces the symbol manager, so the old one is emptied and destroyed
        // first.
        if (symbolManager != null) {
            symbolManager.deleteAll();
            symbolManager.onDestroy();
        }

        symbolManager = new SymbolManager(mapView, mapboxMap, style);
        symbolManager.setIconAllowOverlap(Boolean.TRUE);
        symbolManager.setTextAllowOverlap(Boolean.FALSE);
        // The negative y offset moves icons up by 12dp converted to pixels.
        symbolManager.setIconTranslate(new Float[]{0f, (float) -OSUtil.dpToPx(12f, context)});

        // Activates against this newly loaded style. The later updateEnabledAndAlignment call
        // skips activation once the component reports it is active.
        if (map.isMyLocationSupported() && PermissionsManager.areLocationPermissionsGranted(context)) {
            LocationComponent uiSettings = mapboxMap.getLocationComponent();
            LocationComponentActivationOptions.Builder optionsBuilder = LocationComponentActivationOptions.builder(context, style);
            optionsBuilder.useDefaultLocationEngine(true);
            uiSettings.activateLocationComponent(optionsBuilder.build());

            uiSettings.setRenderMode(4);
            uiSettings.setLocationComponentEnabled(true);
        }

        // Reruns the full update now that the style and symbol manager exist, so the markers get
        // drawn; the map view's parent is the widget layout.
        updateEnabledAndAlignment((View) mapView.getParent(), project, map);
    }

    @Override
    public void onMapReady(MapboxMap mapboxMap) {
        // A map delivered after clearViews is ignored.
        if (project == null || map == null || mapView == null) return;

        this.mapboxMap = mapboxMap;
        mapboxMap.getUiSettings().setTiltGesturesEnabled(false);

        // The satellite flag picks between two public Mapbox styles, and this object receives
        // onStyleLoaded.
        String style = map.isSatelliteMode() ? "mapbox://styles/mapbox/satellite-streets-v11"
                : "mapbox://styles/mapbox/streets-v11";

        this.mapboxMap.setStyle(style, this);

        // Each idle camera writes zoom, center and bearing to WidgetCache under the project and
        // widget ids, creating the entry on first use. Bearing is stored in the field named
        // radius, and the restore below reads it back from there.
        mapboxMap.addOnCameraIdleListener(new MapboxMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                if (project == null || map == null) return;

                CameraPosition position = mapboxMap.getCameraPosition();
                WidgetCache cache = WidgetCache.getInstance();
                WidgetCache.MapPosition mapPosition = cache.getMapPosition(project.getId(), map.getId());
                if (mapPosition == null) {
                    mapPosition = new WidgetCache.MapPosition();
                }

                mapPosition.zoom = (float) position.zoom;
                mapPosition.center = position.target;
                mapPosition.radius = (float) position.bearing;

                cache.setMapPosition(project.getId(), map.getId(), mapPosition);
            }
        });

        // Runs before the style has loaded, so this pass only sets button visibility and location
        // state; markers wait for onStyleLoaded.
        updateEnabledAndAlignment((View) mapView.getParent(), project, map);

        WidgetCache cache = WidgetCache.getInstance();
        WidgetCache.MapPosition mapPosition = cache.getMapPosition(project.getId(), map.getId());

        // With no saved position, the pins are fitted, which needs the view's size. The runnable
        // reposts itself every 50 ms until width and height are non-zero, and it stops once
        // clearViews nulls mapView.
        if (mapPosition == null) {
            // wait until the map view is laid out before fitting the pins
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mapView == null) return;

                    if (mapView.getWidth() == 0 || mapView.getHeight() == 0) {
                        handler.postDelayed(this, 50L);
                    } else {
                        fitCameraToPins(false);
                    }
                }
            });

        } else {
            // A saved position is restored without animation.
            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.bearing(mapPosition.radius);
            builder.zoom(mapPosition.zoom);
            builder.target(mapPosition.center);

            mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
        }
    }

    @Override
    public View obtainView(Context context, Project project, Widget widget, View oldView) {
        // Sets up Mapbox with the access token before delegating to the base class, which builds
        // the view containing the MapView.
        Mapbox.getInstance(context, context.getString(StringIds.mapbox_api_key));

        return super.obtainView(context, project, widget, oldView);
    }

    @Override
    public void onViewAttached(View layout) {
        // Visibility follows attachment, so the map is only shown while the widget view is
        // attached.
        mapView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewDetached(View layout) {
        mapView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void applyWidgetTheme(Context context, View view, ThemesManager themesManager, AppTheme theme, Widget widget) {
        // The theme's marker color tints both buttons at once; the marker bitmap picks it up the
        // next time it is built.
        markerColor = theme.parseColor(theme.widget.map.getMarkerColor());

        myLocationButton.setColorFilter(markerColor, PorterDuff.Mode.SRC_IN);
        showPinsButton.setColorFilter(markerColor, PorterDuff.Mode.SRC_IN);

        // The corner radius feeds the outline provider, and invalidateOutline makes the clip use
        // the new radius.
        outlineProvider.setCornerRadius(OSUtil.dpToPx(theme.widget.getCornerRadius(), context));
        mapView.invalidateOutline();
    }

    @Override
    protected void initViews(Context context, View view, Project project, Widget widget) {
        mapView = view.findViewById(ViewIds.layout_map);
        // Clipping to the outline gives the map rounded corners.
        mapView.setOutlineProvider(outlineProvider = new RoundedOutlineProvider());
        mapView.setClipToOutline(true);

        myLocationButton = view.findViewById(ViewIds.button_my_location);
        myLocationButton.setOnClickListener(new MyLocationClickListener());

        showPinsButton = view.findViewById(ViewIds.button_show_pins);
        showPinsButton.setOnClickListener(new ShowPinsClickListener());

        boundsPadding = OSUtil.dpToPx(48f, view.getContext());

        // Set before getMapAsync so the null checks in onMapReady pass.
        this.project = project;
        this.map = (Map) widget;

        // The map view lifecycle is driven here rather than by an activity: onCreate with the last
        // saved state, then onStart, matched by onStop and onDestroy in clearViews.
        mapView.onCreate(savedState);
        mapView.getMapAsync(this);

        mapView.onStart();
    }

    @Override
    protected void clearViews(View view) {
        // Pending layout-wait runnables are dropped first so none of them touches the view after
        // it is destroyed.
        handler.removeCallbacksAndMessages(null);

        if (mapboxMap != null) {
            LocationComponent uiSettings = mapboxMap.getLocationComponent();
            if (uiSettings.isLocationComponentActivated()) {
                uiSettings.setLocationComponentEnabled(false);
            }
        }

        if (mapView != null) {
            mapView.onStop();
            // State is saved after onStop and before onDestroy, into a fresh Bundle that the next
            // initViews hands to the new map view.
            savedState = new Bundle();
            mapView.onSaveInstanceState(savedState);
            mapView.onDestroy();
        }

        if (symbolManager != null) {
            symbolManager.deleteAll();
            symbolManager.onDestroy();
        }

        // Nulling these makes late map, style and camera callbacks and click listeners return
        // early.
        this.symbolManager = null;

        this.mapboxMap = null;
        this.style = null;

        if (markerBitmapRef != null) {
            // Clearing the referent makes the next getMarkerBitmap rebuild the marker with the
            // current markerColor.
            markerBitmapRef.clear();
        }

        myLocationButton = null;
        showPinsButton = null;

        mapView = null;
        outlineProvider = null;

        this.project = null;
        this.map = null;
    }

    /**
     * The target is refreshed by every updateEnabledAndAlignment; clicks before the map exists or
     * before a target is set do nothing.
     */
    private final class MyLocationClickListener implements View.OnClickListener {

        LatLng target;

        @Override
        public void onClick(View v) {
            if (mapboxMap != null && target != null) {
                mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, mapboxMap.getMaxZoomLevel() - 5.0));
            }
        }

    }

    /**
     * Fits the pins with animation.
     */
    private final class ShowPinsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            fitCameraToPins(true);
        }

    }

}
