/*
 * Lets the user choose an address by panning a map under a fixed center pin. Camera moves schedule
 * a reverse-geocoding lookup of the map center one second later, and camera idle runs it at once.
 * The features that come back become Address objects, one is picked and shown, and the action
 * button is enabled. Tapping the button stamps the current center onto that address and hands it
 * to the host activity if that activity implements OnAddressSelectedListener. onCreateView binds
 * the views, onViewCreated makes the handler, and onMapReady wires listeners that need both. The
 * zoom is saved on pause and reused on the next map start.
 */
package cc.zenbefen.metafields.fragment.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.logging.LogHelper;
import app.res.ids.LayoutRes;
import app.res.ids.StringIdRes;
import app.res.ids.ViewIds;

import cc.zenbefen.ui.fragment.MapFragment;

import com.newpalahsu.ttt.R;
import cc.zenbefen.widget.block.LocationLayout;
import cc.zenbefen.widget.themed.ThemedButton;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.model.additional.Address;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.util.LocationUtil;
import com.zenbefen.android.util.OSUtil;
import com.mapbox.api.geocoding.v5.MapboxGeocoding;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.api.geocoding.v5.models.GeocodingResponse;
import com.mapbox.core.exceptions.ServicesException;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateOnMapLocationFragment extends MapFragment {

    /**
     * Preference key for the zoom saved in onPause and read in onMapReady; it lives in the
     * application's UI preferences, so it outlives this fragment.
     */
    private static final String MAP_SUNSET_ZOOM_KEY = "map_sunset_zoom";

    /**
     * Set in onMapReady and cleared in onDestroyView; the click listener and the refresh runnable
     * read the camera target from it, so both assume the map is ready.
     */
    private MapboxMap mapboxMap;
    /**
     * The latest reverse-geocoding request, kept so refreshAddress and onPause can cancel it
     * before another starts or the fragment pauses.
     */
    private MapboxGeocoding geocoding;

    /**
     * Address from the last lookup that had a usable feature; it stays null until one qualifies,
     * and later failed or empty lookups leave the previous value in place.
     */
    private Address selectedAddress;

    private ThemedButton actionButton;
    private ImageView centerPin;
    private LocationLayout locationLayout;
    /**
     * Main-thread handler used to debounce lookups while the camera moves; it is created in
     * onViewCreated, so camera listeners must not fire before that.
     */
    private Handler handler;

    /**
     * Host activities implement this to receive the chosen address; if the activity does not, a
     * tap does nothing.
     */
    public interface OnAddressSelectedListener {
        void onAddressSelected(Address address);
    }

    private final View.OnClickListener useAddressClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (actionButton == v && selectedAddress != null) {
                // The coordinates come from the camera center at tap time, not from the geocoded
                // feature, and are narrowed to float for the Address setters. If the user tapped
                // after panning but before the next lookup finished, the point is where the pin is
                // while the text still describes the earlier lookup.
                LatLng target = mapboxMap.getCameraPosition().target;
                selectedAddress.setLatitude((float) target.getLatitude());
                selectedAddress.setLongitude((float) target.getLongitude());

                if (getActivity() instanceof OnAddressSelectedListener) {
                    ((OnAddressSelectedListener) getActivity()).onAddressSelected(selectedAddress);
                }
            }
        }
    };

    /**
     * Cancels only the request held in geocoding; it is called before each new lookup and on pause
     * so an older lookup does not stay pending.
     */
    private void cancelGeocodingRequest() {
        if (geocoding != null) {
            geocoding.cancelCall();
        }
    }

    /**
     * Starting state before any lookup: the address panel keeps its space but is hidden, and the
     * button is dimmed to half opacity and disabled.
     */
    private void hideAddressInitially() {
        locationLayout.setVisibility(View.INVISIBLE);
        actionButton.setAlpha(0.5f);
        actionButton.setEnabled(false);
    }

    /**
     * Picks one Address in two passes over the results in their given order. Example: for [feature
     * with text but no city, feature with a city], the first pass selects the second entry; if
     * neither had a city, the second pass would select the first. When no entry has a city or
     * text, nothing changes: the previous selection and panel state stay as they were.
     */
    private void chooseAddress(Address[] addresses) {
        //prefer an address with a city, then any address with text
        for (Address address : addresses) {
            if (!TextUtils.isEmpty(address.getCity())) {
                selectedAddress = address;

                locationLayout.setAddress(address);
                locationLayout.setVisibility(View.VISIBLE);
                actionButton.setAlpha(1f);
                actionButton.setEnabled(true);
                return;
            }
        }

        for (Address address : addresses) {
            if (!TextUtils.isEmpty(address.getText())) {
                selectedAddress = address;

                locationLayout.setAddress(address);
                locationLayout.setVisibility(View.VISIBLE);
                actionButton.setAlpha(1f);
                actionButton.setEnabled(true);
                return;
            }
        }
    }

    /**
     * Same visual state as hideAddressInitially, used when a lookup fails, returns no body or
     * returns no features; selectedAddress is left unchanged.
     */
    private void hideAddressOnFailure() {
        locationLayout.setVisibility(View.INVISIBLE);
        actionButton.setAlpha(0.5f);
        actionButton.setEnabled(false);
    }

    /**
     * Starts an asynchronous reverse-geocoding lookup for one point; the callback ends either in
     * chooseAddress or in hideAddressOnFailure.
     */
    private void refreshAddress(double lat, double lng) {
        cancelGeocodingRequest();

        try {
            MapboxGeocoding.Builder builder = MapboxGeocoding.builder();
            builder.accessToken(getString(StringIdRes.mapbox_api_key));
            builder.baseUrl(getString(R.string.geocoding_base_url));
            // Point.fromLngLat takes longitude first, so the arguments are in the opposite order
            // to this method's (lat, lng).
            builder.query(Point.fromLngLat(lng, lat));
            // Stored before enqueueing so a later call or onPause can cancel this exact request.
            geocoding = builder.build();
            geocoding.enableDebug(true);
            geocoding.enqueueCall(new Callback<GeocodingResponse>() {
                @Override
                public void onFailure(Call<GeocodingResponse> call, Throwable throwable) {
                    hideAddressOnFailure();
                }

                @Override
                public void onResponse(Call<GeocodingResponse> call, Response<GeocodingResponse> response) {
                    // Retrofit's body() is null for an unsuccessful HTTP response, which is
                    // handled like a failure.
                    GeocodingResponse options = response.body();
                    if (options != null) {
                        List<CarmenFeature> features = options.features();
                        int count = features.size();

                        if (count > 0) {
                            // Keeps the response order, which chooseAddress relies on for its
                            // first-match picks.
                            Address[] addresses = new Address[count];
                            int i = 0;
                            for (CarmenFeature feature : features) {
                                addresses[i] = new Address(feature);
                                i++;
                            }

                            chooseAddress(addresses);
                        } else {
                            hideAddressOnFailure();
                        }
                    } else {
                        hideAddressOnFailure();
                    }
                }
            });
        } catch (ServicesException e) {
            // If building or enqueueing the request throws ServicesException, the error is logged
            // and the panel hidden instead of letting the exception escape.
            LogHelper.logError("AddressSearch", "refreshAddress", e);
            hideAddressOnFailure();
        }
    }

    /**
     * Reads the camera target when it runs, not when posted, so a debounced lookup uses the center
     * at the end of the delay.
     */
    private final Runnable refreshAddressRunnable = new Runnable() {
        @Override
        public void run() {
            LatLng target = mapboxMap.getCameraPosition().target;
            refreshAddress(target.getLatitude(), target.getLongitude());
        }
    };

    /**
     * Draws the center pin from two ovals. The background is a half-transparent light fill with no
     * stroke. The image is a primary-color fill ringed by a 2dp light-color stroke. centerPin must
     * already be bound by onCreateView when this runs.
     */
    @Override
    protected void applyThemeExtras(View rootView, AppTheme theme) {
        super.applyThemeExtras(rootView, theme);

        GradientDrawable outer = new GradientDrawable();
        outer.setShape(GradientDrawable.OVAL);
        outer.setStroke(0, 0);
        outer.setColor(theme.getLightColor(0.5f));

        GradientDrawable inner = new GradientDrawable();
        inner.setShape(GradientDrawable.OVAL);
        inner.setStroke(OSUtil.dpToPx(2f, rootView.getContext()), theme.getLightColor());
        inner.setColor(theme.getPrimaryColor());

        centerPin.setImageDrawable(inner);
        centerPin.setBackground(outer);
    }

    @Override
    public void onMapReady(final MapboxMap mapboxMap) {
        super.onMapReady(mapboxMap);

        this.mapboxMap = mapboxMap;

        // Default zoom when none is saved is three quarters of the maximum zoom level, e.g. 20 gives
        // 15.0.
        float fullZoom = (float) (mapboxMap.getMaxZoomLevel() * 3.f / 4.f);
        SharedPreferences prefs = ((BaseApplication) getActivity().getApplication()).getUiPreferences();
        // A saved zoom wins over the computed default; either way it is applied only when a last
        // known location exists.
        final float zoom = prefs.getFloat(MAP_SUNSET_ZOOM_KEY, fullZoom);

        // Each move cancels and reposts the lookup, so during continuous panning it runs only
        // after one second passes with no new move event. Example: moves at 0 ms and 400 ms leave
        // a single lookup at 1400 ms, unless idle fires first and runs it sooner.
        mapboxMap.addOnCameraMoveListener(new MapboxMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                handler.removeCallbacks(refreshAddressRunnable);
                handler.postDelayed(refreshAddressRunnable, 1000L);
            }
        });
        // Idle drops the pending debounced lookup and looks up the final center at once; the
        // coordinates are cast to float before refreshAddress widens them back to double.
        mapboxMap.addOnCameraIdleListener(new MapboxMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                handler.removeCallbacks(refreshAddressRunnable);

                LatLng latLng = mapboxMap.getCameraPosition().target;
                refreshAddress((float) latLng.getLatitude(), (float) latLng.getLongitude());
            }
        });

        Context context = getContext();
        Location location = LocationUtil.getLastKnownLocation(context);
        // Without a last known location the camera is not moved here, so no lookup is triggered
        // from this method.
        if (location != null) {
            mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(location.getLatitude(), location.getLongitude()),
                    zoom
            ));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.fr_location_metafield_create_map, container, false);

        MapView mapView = rootView.findViewById(ViewIds.map);
        initMapView(mapView, savedInstanceState);

        // The listener is attached here, but hideAddressInitially in onViewCreated disables the
        // button until a lookup succeeds.
        actionButton = rootView.findViewById(ViewIds.action_use_address);
        actionButton.setOnClickListener(useAddressClickListener);

        centerPin = rootView.findViewById(ViewIds.center_pin);
        locationLayout = rootView.findViewById(ViewIds.layout_location);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so nothing keeps the destroyed map; the null check in onPause also covers a map
        // that never became ready.
        mapboxMap = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops both the in-flight request and any pending debounced lookup so no callback updates
        // views while paused.
        cancelGeocodingRequest();
        handler.removeCallbacks(refreshAddressRunnable);

        if (mapboxMap != null) {
            //save sunset zoom
            SharedPreferences prefs = ((BaseApplication) getActivity().getApplication()).getUiPreferences();
            // apply() writes asynchronously; the stored zoom is what onMapReady reads the next
            // time the map is ready.
            prefs.edit()
                    .putFloat(MAP_SUNSET_ZOOM_KEY, (float) mapboxMap.getCameraPosition().zoom)
                    .apply();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created here on the main thread, after the views exist and before hideAddressInitially
        // disables the button.
        handler = new Handler();
        hideAddressInitially();
    }
}
