/*
 * Lets the user place a sunrise or sunset trigger on a map and writes the chosen point into the
 * trigger's latitude and longitude. The trigger is read from the saved state or the arguments in
 * onViewCreated. Each time the camera goes idle, the map centre is copied into the trigger, and
 * while the camera moves a posted runnable recomputes the sun time at the centre for the time
 * label. The point can also come from the device location, fetched with the fused provider after a
 * permission request with code 101, or from an organization location chosen in a picker dialog;
 * when the organization list is not loaded, it is requested with sendAction and handled in
 * onResponse. The map zoom is stored under "map_sunset_zoom" in onPause and read back in
 * onMapReady.
 */
package app.automation.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.resources.LayoutRes;
import app.resources.StringRes;
import app.resources.ViewIds;
import app.logging.LogHelper;

import astro.solar.SunCalc;

import cc.zenbefen.ui.fragment.MapFragment;
import cc.zenbefen.ui.fragment.dialog.LocationPickerDialogFragment;
import cc.zenbefen.widget.block.TitleArrowBlock;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.drawable.PercentCornerRadiusGradientDrawable;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.additional.TimeOfDay;
import com.zenbefen.android.model.automation.trigger.SunTimeTrigger;
import com.zenbefen.android.model.organization.OrgLocation;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.GetOrganizationLocationsAction;
import com.zenbefen.android.model.protocol.response.organization.OrganizationLocationListResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.IconFontDrawable;
import com.zenbefen.android.util.LocationUtil;
import com.zenbefen.android.util.OSUtil;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.Calendar;

public class SunsetLocationFragment extends MapFragment implements LocationPickerDialogFragment.LocationPickerListener {

    /**
     * Edited in place by setTriggerLocation; getTrigger and onSaveInstanceState hand out this same
     * object.
     */
    private SunTimeTrigger trigger;

    private ImageView centerPin;
    private ThemedButton myLocationButton;
    private TitleArrowBlock orgLocationBlock;
    private ThemedTextView promptLocation;
    private ThemedTextView promptTime;

    private MapboxMap mapboxMap;
    /**
     * Zoom used when the camera is first placed or first moved to the device location; it stays
     * 1.0 until onMapReady sets it.
     */
    private float zoom = 1.0f;

    private FusedLocationProviderClient locationClient;
    /**
     * True while a device location is wanted; both location callbacks apply a result only while it
     * is set and then clear it, so later continuous updates are ignored.
     */
    private boolean locationRequested;
    /**
     * When set, the next applied device location also zooms to the stored zoom instead of only
     * panning; onMapReady sets it when the trigger has no coordinates.
     */
    private boolean moveToLocation;

    private Handler handler;

    private OrgLocation selectedLocation;

    /**
     * Set when the organization block is tapped while the list is empty, so that onResponse can
     * reopen the picker once the list arrives.
     */
    private boolean pendingLocationQuery = false;
    private final TimeOfDay timeOfDay = new TimeOfDay();

    /**
     * Reads the camera target, so it needs mapboxMap to be non-null when it runs; onPause removes
     * any queued run.
     */
    private final Runnable sunTimeUpdater = new Runnable() {
        @Override
        public void run() {
            LatLng position = mapboxMap.getCameraPosition().target;
            updateSunTimes(position.getLatitude(), position.getLongitude());
        }
    };

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (myLocationButton == v) {
                requestLocation();
            } else if (orgLocationBlock == v) {
                // An empty list starts a fetch and returns; the picker is then opened from
                // onResponse through performClick.
                OrgLocation[] orgLocations = UserProfile.INSTANCE.getLocations();
                if (orgLocations.length == 0) {
                    pendingLocationQuery = true;
                    sendAction(new GetOrganizationLocationsAction());
                    return;
                }

                // The current choice is passed in so that the dialog can show it, and the result
                // comes back through onLocationSelected.
                LocationPickerDialogFragment locationPickerDialogFragment = LocationPickerDialogFragment.newInstance(getString(StringRes.action_select_org_location), orgLocations, selectedLocation);
                locationPickerDialogFragment.show(getChildFragmentManager(), "org_loc_picker");
            }
        }
    };

    private final LocationCallback locationCallback =
            new LocationCallback() {
        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);
        }

        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            // Unlike lastLocationListener, this callback does not call updateSunTimes itself.
            if (locationRequested) {
                Location lastLocation = locationResult.getLastLocation();
                setTriggerLocation((float) lastLocation.getLatitude(), (float) lastLocation.getLongitude());
                if (SunsetLocationFragment.this.mapboxMap != null) {
                    if (moveToLocation) {
                        moveToLocation = false;
                        // The first placement zooms to the stored zoom over 400 ms, and later
                        // requests only pan, keeping the zoom the user has.
                        SunsetLocationFragment.this.mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), zoom), 400);
                    } else {
                        SunsetLocationFragment.this.mapboxMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude())), 400);
                    }
                }
                locationRequested = false;
            }
        }
    };

    /**
     * Used from the second request on, once locationClient exists. Like locationCallback, it
     * clears locationRequested once a location is applied, and it refreshes the sun times itself.
     * A null or failed last location leaves the map and the trigger untouched.
     */
    private final OnCompleteListener<Location> lastLocationListener = new OnCompleteListener<Location>() {
        @Override
        public void onComplete(Task<Location> task) {
            // A result that arrives after the request was already satisfied is dropped.
            if (!locationRequested) return;

            Location location = task.isSuccessful() ? task.getResult() : null;
            if (location != null) {
                updateSunTimes(location.getLatitude(), location.getLongitude());
                setTriggerLocation((float) location.getLatitude(), (float) location.getLongitude());
                if (SunsetLocationFragment.this.mapboxMap != null) {
                    if (moveToLocation) {
                        moveToLocation = false;
                        SunsetLocationFragment.this.mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), zoom), 400);
                    } else {
                        SunsetLocationFragment.this.mapboxMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())), 400);
                    }
                }
                locationRequested = false;
            }
        }
    };

    /**
     * Three quarters of the map's max zoom level, e.g. 20 gives 15; without a map it is 1.0.
     */
    private double getDefaultZoom() {
        if (mapboxMap == null) return 1.0;
        double maxZoomLevel = mapboxMap.getMaxZoomLevel();
        return maxZoomLevel * 3 / 4;
    }

    /**
     * With permission, marks a location as wanted and starts fetching it. Without permission, it
     * asks for fine and coarse location with code 101, and onRequestPermissionsResult calls this
     * method again if either is granted.
     */
    private void requestLocation() {
        if (LocationUtil.hasLocationPermission(getContext())) {
            locationRequested = true;
            startLocationUpdates();
        } else {
            requestPermissions(new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    101);
        }
    }

    /**
     * Stores the trigger under "trigger", the same key that onSaveInstanceState uses, so
     * onViewCreated can read both sources the same way.
     */
    public static SunsetLocationFragment newInstance(SunTimeTrigger trigger) {
        SunsetLocationFragment fragment = new SunsetLocationFragment();
        Bundle bundle = new Bundle(1);
        bundle.putParcelable("trigger", trigger);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Computes for today's date from Calendar.getInstance. A null result hides the label as
     * INVISIBLE, which keeps its layout space so the view does not jump.
     */
    private void updateSunTimes(double latitude, double longitude) {
        Calendar calendar = Calendar.getInstance();
        Calendar[] times = SunCalc.getSunTimes(calendar, latitude, longitude);
        if (times == null) {
            if (promptTime.getVisibility() == View.VISIBLE) {
                promptTime.setVisibility(View.INVISIBLE);
            }
            return;
        }

        String message;
        // Index 0 of the result supplies a sunrise trigger and index 1 a sunset trigger; only hour
        // and minute are kept in the shared timeOfDay.
        if (trigger.getType().isSunrise()) {
            timeOfDay.setHour(times[0].get(Calendar.HOUR_OF_DAY));
            timeOfDay.setMinute(times[0].get(Calendar.MINUTE));
            message = getString(StringRes.sunrise);
        } else {
            timeOfDay.setHour(times[1].get(Calendar.HOUR_OF_DAY));
            timeOfDay.setMinute(times[1].get(Calendar.MINUTE));
            message = getString(StringRes.sunset);
        }
        // The time follows the device's 24-hour setting.
        promptTime.setText(getString(StringRes.format_suntime_time, message, timeOfDay.format(DateFormat.is24HourFormat(getContext()))));

        if (promptTime.getVisibility() == View.INVISIBLE) {
            promptTime.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first call creates the client and subscribes to continuous balanced-power updates on the
     * main looper, which arrive in locationCallback. Later calls only ask for the last known
     * location. A failure is only logged, so locationRequested stays set.
     */
    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        if (locationClient == null) {
            locationClient = LocationServices.getFusedLocationProviderClient(getContext());
            locationClient.requestLocationUpdates(new LocationRequest().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY),
                    locationCallback, Looper.getMainLooper())
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            LogHelper.logError("AutomationSunsetLocation: LocationProviderClient.onFailure", "", e);
                        }
                    })
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            LogHelper.logDebug("AutomationSunsetLocation: LocationProviderClient.onComplete - task={}", task);
                        }
                    });
        } else {
            locationClient.getLastLocation()
                    .addOnCompleteListener(lastLocationListener);
        }
    }

    /**
     * Coordinates are narrowed to float before they are stored in the trigger.
     */
    private void setTriggerLocation(float latitude, float longitude) {
        trigger.setLatitude(latitude);
        trigger.setLongitude(longitude);
    }

    /**
     * Only unsubscribes; locationClient is kept, so a later request from a recreated view takes
     * the getLastLocation branch.
     */
    private void stopLocationUpdates() {
        if (locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
    }

    @Override
    protected void applyThemeExtras(View view, AppTheme appTheme) {
        super.applyThemeExtras(view, appTheme);

        promptLocation.applyThemedStyle(appTheme, appTheme.provisioning.getMessageTextStyle());
        promptTime.applyThemedStyle(appTheme, appTheme.provisioning.getMessageTextStyle());

        // Fixes the time label at 12sp after the themed style is applied.
        promptTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);

        GradientDrawable gd = new PercentCornerRadiusGradientDrawable(50);
        gd.setColor(appTheme.getLightColor(0.75f));
        promptTime.setBackground(gd);

        // The sun icon is sized from the label's text size and tinted with its text colors, so it
        // must be built after the style and size above are set.
        IconFontDrawable.Builder builder = IconFontDrawable.builder(promptTime.getContext());
        builder.size((int) promptTime.getTextSize());
        builder.icon(getString(StringRes.icon_sun));
        builder.color(promptTime.getTextColors());
        promptTime.setCompoundDrawablesRelativeWithIntrinsicBounds(builder.build(), null, null, null);

        IconFontDrawable.Builder builderBtn = IconFontDrawable.builder(myLocationButton.getContext());
        builderBtn.size((int) myLocationButton.getTextSize());
        builderBtn.icon(getString(StringRes.icon_map_location));
        builderBtn.color(myLocationButton.getTextColors());
        myLocationButton.setCompoundDrawablesRelativeWithIntrinsicBounds(builderBtn.build(), null, null, null);

        orgLocationBlock.setBackgroundColor(appTheme.getLightColor());

        // The centre pin shows an oval in the primary color with a 2dp light-colored stroke, drawn
        // over an oval background in the light color.
        GradientDrawable pointer = new GradientDrawable();
        pointer.setShape(GradientDrawable.OVAL);
        pointer.setStroke(0, 0);
        pointer.setColor(appTheme.getLightColor(0.5f));

        GradientDrawable pin = new GradientDrawable();
        pin.setShape(GradientDrawable.OVAL);
        pin.setStroke(OSUtil.dpToPx(2.0f, view.getContext()), appTheme.getLightColor());
        pin.setColor(appTheme.getPrimaryColor());

        ((ImageView) centerPin).setImageDrawable(pin);
        centerPin.setBackground(pointer);
    }

    @Override
    public void onAddClicked() {

    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);
        // Visibility is decided from the user profile's list, not from the response body.
        if (response instanceof OrganizationLocationListResponse) {
            OrgLocation[] locations = UserProfile.INSTANCE.getLocations();
            if (locations.length > 0) {
                orgLocationBlock.setVisibility(View.VISIBLE);
                if (pendingLocationQuery) {
                    // With a non-empty list, the click listener opens the picker instead of
                    // setting the flag again, so clearing the flag afterwards is final.
                    orgLocationBlock.performClick();
                    pendingLocationQuery = false;
                }
            } else {
                orgLocationBlock.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onMapReady(final MapboxMap map) {
        super.onMapReady(map);
        // Stored for the callbacks, which check it against null because onDestroyView clears it.
        this.mapboxMap = map;

        // the last zoom stored in onPause wins over the computed default
        this.zoom = (float) (map.getMaxZoomLevel() * 3 / 4);
        BaseApplication app = (BaseApplication) getActivity().getApplication();
        this.zoom = app.getUiPreferences()
                .getFloat("map_sunset_zoom", zoom);

        map.addOnCameraMoveListener(new MapboxMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                // Any queued recompute is removed before a new one is posted, so a burst of moves
                // leaves at most one pending run.
                handler.removeCallbacks(sunTimeUpdater);
                handler.post(sunTimeUpdater);
            }
        });
        map.addOnCameraIdleListener(new MapboxMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // The trigger follows wherever the camera settles, including after animations
                // started by the location callbacks or by the picker.
                LatLng position = map.getCameraPosition().target;
                setTriggerLocation((float) position.getLatitude(), (float) position.getLongitude());
            }
        });

        // Without stored coordinates, the camera waits for the device location; otherwise it jumps
        // straight to the trigger with no animation.
        if (trigger.getLatitude() == null || trigger.getLongitude() == null) {
            moveToLocation = true;
            requestLocation();
        } else {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(trigger.getLatitude(), trigger.getLongitude()), zoom));
        }
    }

    @Override
    public void onLocationSelected(int requestCode, OrgLocation location) {
        // A null choice resets the title and leaves the trigger and the map as they are.
        this.selectedLocation = location;
        if (location != null) {
            setTriggerLocation((float) location.getLatitude(), (float) location.getLongitude());

            orgLocationBlock.setTitle(location.getName());
            // Picked locations use getDefaultZoom, not the zoom stored in preferences.
            mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), getDefaultZoom()), 400);
        } else {
            orgLocationBlock.setTitle(StringRes.action_select_org_location);
        }
    }

    public SunTimeTrigger getTrigger() {
        return trigger;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fr_automation_location, container, false);
        // The map view is given the saved state so that it can restore itself.
        initMapView((MapView) view.findViewById(ViewIds.map), savedInstanceState);

        promptLocation = view.findViewById(ViewIds.prompt_location);
        promptTime = view.findViewById(ViewIds.prompt_time);

        orgLocationBlock = view.findViewById(ViewIds.block_org_location);
        orgLocationBlock.setOnClickListener(clickListener);

        myLocationButton = view.findViewById(ViewIds.action_my_location);
        myLocationButton.setOnClickListener(clickListener);

        centerPin = view.findViewById(ViewIds.center_pin);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops device updates and drops the map reference, so location callbacks that arrive
        // later skip their camera moves.
        stopLocationUpdates();
        mapboxMap = null;
        this.selectedLocation = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the queued sun-time run before the map goes away, then saves the current camera
        // zoom for the next onMapReady.
        handler.removeCallbacks(sunTimeUpdater);
        if (mapboxMap != null) {
            BaseApplication app = (BaseApplication) getActivity().getApplication();
            app.getUiPreferences().edit()
                    .putFloat("map_sunset_zoom", (float) mapboxMap.getCameraPosition().zoom)
                    .apply();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            // Either fine or coarse permission is enough; index 1 is checked only when the result
            // has a second entry.
            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED ||
                    (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED))) {
                requestLocation();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the locations are not loaded yet, the fetch result is handled in onResponse, which
        // sets the block's visibility.
        if (UserProfile.INSTANCE.isLocationsLoaded()) {
            OrgLocation[] locations = UserProfile.INSTANCE.getLocations();
            if (locations.length > 0) {
                orgLocationBlock.setVisibility(View.VISIBLE);
            } else {
                orgLocationBlock.setVisibility(View.GONE);
            }
        } else {
            sendAction(new GetOrganizationLocationsAction());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the trigger with any edits so far, which onViewCreated reads back ahead of the
        // arguments.
        outState.putParcelable("trigger", trigger);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here because the camera listeners and onPause use it.
        handler = new Handler();

        // Saved state takes priority, and the arguments from newInstance are the fallback.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            trigger = savedInstanceState.getParcelable("trigger");
        }

        // Only ever shows the block here; onResume and onResponse handle hiding it.
        if (UserProfile.INSTANCE.isLocationsLoaded()) {
            if (UserProfile.INSTANCE.getLocations().length > 0) {
                orgLocationBlock.setVisibility(View.VISIBLE);
            }
        }
    }
}
