/*
 * Edits a device's location meta field. The user picks one of the organization's locations cached
 * in UserProfile, or creates a new one in CreateLocationActivity, and the fragment then shows the
 * address, the enabled building, unit, room, floor and zone inputs, and a static Mapbox map with a
 * marker. bindMetaField() looks up the stored location id and calls showLocation() or
 * showNoLocation(). The picker dialog and the creation activity report back through
 * onLocationSelected() and onActivityResult(), which write the id into metaField and redraw. When
 * the cache is empty, a server fetch is sent, and onResponse() rebinds once locations arrive. The
 * map draws its marker only after onMapReady() has loaded a style.
 */
package app.device.metafield.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.device.metafield.AnimIds;
import app.device.metafield.DrawableIds;
import app.res.ids.LayoutRes;
import app.res.ids.StringIdRes;
import app.res.ids.StringRes;
import app.res.ids.ViewIds;

import cc.zenbefen.metafields.activity.CreateLocationActivity;
import cc.zenbefen.ui.fragment.dialog.LocationPickerDialogFragment;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.block.PickerLayout;
import cc.zenbefen.widget.block.TitleBlock;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.metafields.LocationMetaField;
import com.zenbefen.android.model.organization.OrgLocation;
import com.zenbefen.android.model.organization.Organization;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.GetOrganizationLocationsAction;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.util.RolePermissions;
import com.zenbefen.android.themes.AppTheme;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.List;

public class LocationMetaFieldFragment extends MetaFieldView<LocationMetaField> implements LocationPickerDialogFragment.LocationPickerListener, OnMapReadyCallback {

    private PickerLayout locationPicker;
    private TitleBlock addLocationBlock;
    private ThemedTextView addressText;

    private MapView mapView;
    private MapboxMap mapboxMap;
    private Style mapStyle;

    private InputLayout floorLayout;
    private InputLayout roomLayout;
    private InputLayout zoneLayout;
    private InputLayout buildingLayout;
    private InputLayout unitLayout;

    /**
     * Set only when the picker is tapped while the location cache is empty. onResponse() clears it
     * and opens the dialog once, so a background fetch started from onResume() refreshes the view
     * without popping up the dialog.
     */
    private boolean pendingLocationFetch = false;
    /**
     * The organization's own word for a location, or the singular form of the plural resource when
     * none is set. bindMetaField() assigns it, and the picker hint, picker title, add-block title
     * and dialog title all use it.
     */
    private String locationTerm;

    private void startCreateLocationActivity(Context context) {
        Intent intent = new Intent(context, CreateLocationActivity.class);
        // onActivityResult() does not compare the request code; it acts on any RESULT_OK result
        // that carries a "location" extra.
        startActivityForResult(intent, 1001);
        getActivity().overridePendingTransition(AnimIds.slide_up, AnimIds.stay);
    }

    /**
     * The bundle keys differ from the parameter names: profileId is stored under "projectId" and
     * dashId under "deviceId".
     */
    public static LocationMetaFieldFragment newInstance(int profileId, int dashId, LocationMetaField locationMetaField) {
        LocationMetaFieldFragment fragment = new LocationMetaFieldFragment();
        // Provide arguments to the fragment
        Bundle args = new Bundle();
        args.putInt("projectId", profileId);
        args.putInt("deviceId", dashId);
        args.putParcelable("metaField", locationMetaField);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Without cached locations there is nothing to list, so the tap becomes a fetch, and the
     * dialog opens later from onResponse().
     */
    private void onPickerClicked() {
        if (UserProfile.INSTANCE.getLocations().length == 0) {
            pendingLocationFetch = true;
            sendAction(new GetOrganizationLocationsAction());
        } else {
            showLocationDialog();
        }
    }

    /**
     * Each of the five inputs is shown and filled only when its enable flag on the meta field is
     * set; otherwise it is hidden. With isVisible false, all five are hidden and their text is
     * left as it was.
     */
    private void setMetaFieldsVisibility(LocationMetaField locationMetaField, boolean isVisible) {
        if (isVisible) {
            if (locationMetaField.isBuildingNameEnabled()) {
                buildingLayout.setText(locationMetaField.getBuildingName());
                buildingLayout.setVisibility(View.VISIBLE);
            } else {
                buildingLayout.setVisibility(View.GONE);
            }

            if (locationMetaField.isUnitEnabled()) {
                unitLayout.setVisibility(View.VISIBLE);
                unitLayout.setText(locationMetaField.getUnit());
            } else {
                unitLayout.setVisibility(View.GONE);
            }

            if (locationMetaField.isRoomEnabled()) {
                roomLayout.setVisibility(View.VISIBLE);
                roomLayout.setText(locationMetaField.getRoom());
            } else {
                roomLayout.setVisibility(View.GONE);
            }

            if (locationMetaField.isFloorEnabled()) {
                floorLayout.setVisibility(View.VISIBLE);
                floorLayout.setText(locationMetaField.getFloorName());
            } else {
                floorLayout.setVisibility(View.GONE);
            }

            if (locationMetaField.isZoneEnabled()) {
                zoneLayout.setVisibility(View.VISIBLE);
                zoneLayout.setText(locationMetaField.getZone());
            } else {
                zoneLayout.setVisibility(View.GONE);
            }


        } else {
            buildingLayout.setVisibility(View.GONE);
            unitLayout.setVisibility(View.GONE);
            roomLayout.setVisibility(View.GONE);
            floorLayout.setVisibility(View.GONE);
            zoneLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Called with no arguments, and it reads the meta field through getMetaField(), which also
     * writes the current input text back into it. The map is shown whenever a meta field exists,
     * but the camera and marker change only once the map, the style and the cached location are
     * all present.
     */
    private void updateMapMarker() {

        LocationMetaField locationMetaField = getMetaField();
        if (locationMetaField == null) {
            mapView.setVisibility(View.GONE);
            return;
        }
        mapView.setVisibility(View.VISIBLE);

        OrgLocation location = UserProfile.INSTANCE.getLocation(locationMetaField.getOrgLocationId());
        // Both the style callback in onMapReady() and showLocation() call this method, so the marker
        // appears whichever of them finishes last. Until the map, its style and a cached location
        // all exist, only the visibility changes.
        if (mapboxMap != null && mapStyle != null && location != null) {
            // Zoom is 3/5 of the maximum zoom level; for example, 20 gives 12 and 22 gives 13.2.
            float zoom = (float) (3 * mapboxMap.getMaxZoomLevel() / 5d);
            mapboxMap.moveCamera(com.mapbox.mapboxsdk.camera.CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), zoom));


            // Get a reference to the source called "markers-source"
            Source markerSource = mapStyle.getSource("markers-source");
            // Check to see if we found the "markers-source".
            if (markerSource == null) {
                // Marker Source wasn't in the current style, so add a new GeoJsonSource
                List<Feature> markerCoordinates = new ArrayList<>();
                // GeoJSON points take longitude first, the reverse of the LatLng order used for
                // the camera above.
                markerCoordinates.add(Feature.fromGeometry(Point.fromLngLat(location.getLongitude(), location.getLatitude())));
                FeatureCollection markerFeatureCollection = FeatureCollection.fromFeatures(markerCoordinates);
                mapStyle.addSource(new GeoJsonSource("markers-source", markerFeatureCollection));
            } else {
                ((GeoJsonSource) markerSource).setGeoJson(Point.fromLngLat(location.getLongitude(), location.getLatitude()));
            }

            // create symbol layer for the marker image source by specifying
            // the ID of the SymbolLayer to add and the source ID that should provide the data
            // and set marker image as "markerImage"
            if (mapStyle.getLayer("markers-style-layer") == null) {
                // The layer is added only once per style; later calls move the marker by updating
                // the source alone. "markerImage" must match the image name that onStyleLoaded()
                // registers.
                SymbolLayer markerLayer = new SymbolLayer("markers-style-layer", "markers-source");
                markerLayer.withProperties(
                        com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconAllowOverlap(true),
                        com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconIgnorePlacement(true),
                        com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconImage("markerImage")
                );
                mapStyle.addLayer(markerLayer);
            }
        }
    }

    /**
     * The picker is hidden when the cache has no locations, because its dialog would have nothing
     * to show; the add block stays as the way forward. The map is hidden directly rather than
     * through updateMapMarker().
     */
    private void showNoLocation(LocationMetaField locationMetaField) {

        locationPicker.showHint();
        addLocationBlock.setVisibility(View.VISIBLE);
        addressText.setVisibility(View.GONE);
        if (UserProfile.INSTANCE.getLocations().length == 0) {
            locationPicker.setVisibility(View.GONE);
        } else {
            locationPicker.setVisibility(View.VISIBLE);
        }
        mapView.setVisibility(View.GONE);
        setMetaFieldsVisibility(locationMetaField, false);
    }

    /**
     * The location must be non-null. The add block is hidden because a location is already chosen,
     * and the enabled inputs are filled from the meta field before the map marker moves.
     */
    private void showLocation(LocationMetaField locationMetaField, OrgLocation location) {
        locationPicker.setText(location.getName());
        addressText.setVisibility(View.VISIBLE);
        addressText.setText(location.toFormattedString());
        locationPicker.setVisibility(View.VISIBLE);
        addLocationBlock.setVisibility(View.GONE);
        setMetaFieldsVisibility(locationMetaField, true);
        updateMapMarker();
    }

    /**
     * Returns without a dialog when the cache is empty. The loop has no break, so if two locations
     * share the stored id, the later one is preselected; with no match or no meta field, nothing
     * is preselected.
     */
    private void showLocationDialog() {
        OrgLocation[] locations = UserProfile.INSTANCE.getLocations();
        if (locations.length == 0) {
            return;
        }

        OrgLocation selected = null;
        if (metaField != null) {
            for (OrgLocation location : locations) {
                if (location.getId() == metaField.getOrgLocationId()) {
                    selected = location;
                }
            }
        }

        // The tag "locations" is what onAddClicked() uses to find and remove this dialog.
        LocationPickerDialogFragment.newInstanceWithCreate(getString(StringIdRes.format_choose, locationTerm), locations, selected, true)
                .show(getChildFragmentManager(), "locations");
    }

    @Override
    protected void applyThemeExtras(View parentView, AppTheme newTheme) {
        super.applyThemeExtras(parentView, newTheme);
        // The address line uses the message text style of the theme's device setup screen instead
        // of the default themed text style.
        addressText.applyThemedStyle(newTheme, newTheme.getTextStyle(newTheme.provisioning.getDeviceSetupScreenStyle().getMessageTextStyle()));
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.fr_device_metafield_location;
    }

    /**
     * Must run before bindMetaField(), because the later methods use these views without null
     * checks. All five free-text inputs accept text with each word capitalized.
     */
    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);

        mapView = rootView.findViewById(ViewIds.map);

        locationPicker = rootView.findViewById(ViewIds.picker_location);
        locationPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPickerClicked();
            }
        });

        addressText = rootView.findViewById(ViewIds.location_address);

        addLocationBlock = rootView.findViewById(ViewIds.action_add_location);
        addLocationBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCreateLocationActivity(v.getContext());
            }
        });

        floorLayout = rootView.findViewById(ViewIds.edit_floor);
        floorLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        roomLayout = rootView.findViewById(ViewIds.edit_room);
        roomLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        zoneLayout = rootView.findViewById(ViewIds.edit_zone);
        zoneLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        buildingLayout = rootView.findViewById(ViewIds.edit_building);
        buildingLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        unitLayout = rootView.findViewById(ViewIds.edit_unit);
        unitLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

    }

    /**
     * Called from the picker dialog. commitNow() removes the dialog at once, so it is gone before
     * the creation activity slides up over this screen.
     */
    @Override
    public void onAddClicked() {
        // Close the location picker dialog before opening location creation
        androidx.fragment.app.FragmentManager fragmentManager = getChildFragmentManager();
        Fragment dialogFragment = fragmentManager.findFragmentByTag("locations");
        if (dialogFragment != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(dialogFragment);
            ft.commitNow();
        }

        startCreateLocationActivity(getContext());
    }

    /**
     * Only the location picker is checked; the five text inputs take no part in this result.
     */
    @Override
    public String getInputValue() {
        return locationPicker.checkInput();
    }

    /**
     * Only a successful location fetch that leaves the cache non-empty triggers a rebind, so the
     * term, hint, address and map are refreshed from the new list. Failures and empty results
     * change nothing, and pendingLocationFetch stays set.
     */
    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        if (response.getActionId() == Action.MOBILE_GET_ORG_LOCATIONS) {
            if (response.isSuccess()) {
                if (UserProfile.INSTANCE.getLocations().length != 0) {
                    bindMetaField(metaField);

                    if (pendingLocationFetch) {
                        pendingLocationFetch = false;
                        showLocationDialog();
                    }
                }
            }
        }
    }

    /**
     * The style loads asynchronously. Its callback stores the style, registers the tinted marker
     * image and then calls updateMapMarker(). Gestures are turned off, so the map acts as a fixed
     * preview that the user cannot pan or zoom.
     */
    @Override
    public void onMapReady(MapboxMap mapboxMap) {
        mapboxMap.setStyle("mapbox://styles/mapbox/streets-v11", new Style.OnStyleLoaded() {
            @Override
            public void onStyleLoaded(Style style) {
                LocationMetaFieldFragment.this.mapStyle = style;

                // Add the marker image to map
                Drawable drawable = androidx.core.content.ContextCompat.getDrawable(getContext(), DrawableIds.map_location_no_label);
                if (drawable != null) {
                    // SRC_IN keeps the drawable's alpha shape and replaces its colours with the
                    // theme's primary colour.
                    drawable.setColorFilter(new PorterDuffColorFilter(getCurrentTheme().getPrimaryColor(), PorterDuff.Mode.SRC_IN));

                    // The bitmap matches the drawable's intrinsic size, and the bounds are set to
                    // the same size so that the drawing fills it exactly. If the drawable is
                    // missing, no image is registered and the marker is not refreshed from this
                    // callback.
                    Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    drawable.draw(new Canvas(bitmap));
                    style.addImage("markerImage", bitmap);

                    LocationMetaFieldFragment.this.updateMapMarker();
                }
            }
        });
        mapboxMap.getUiSettings().setAllGesturesEnabled(false);
        this.mapboxMap = mapboxMap;
    }

    /**
     * A null location clears the stored id to 0 and shows the empty state. Otherwise only the id
     * is stored here; the address and coordinates shown come from the cached OrgLocation. Nothing
     * happens when no meta field is bound.
     */
    @Override
    public void onLocationSelected(int listId, OrgLocation location) {
        if (this.metaField == null) {
            return;
        }
        if (location == null) {
            this.metaField.setOrgLocationId(0);
            showNoLocation(this.metaField);
        } else {
            this.metaField.setOrgLocationId(location.getId());
            showLocation(getMetaField(), location);
        }
    }

    /**
     * Returns the same meta field object after copying the text of every enabled input into it,
     * but only when location is enabled. It reads the bound input views, so it must not run before
     * bindViews(). Because showLocation() and updateMapMarker() both call it, redrawing also saves
     * what the user has typed.
     */
    @Override
    public LocationMetaField getMetaField() {
        if (this.metaField != null) {
            if (this.metaField.isLocationEnabled()) {
                if (this.metaField.isBuildingNameEnabled()) {
                    this.metaField.setBuildingName(buildingLayout.getText());
                }
                if (this.metaField.isUnitEnabled()) {
                    this.metaField.setUnit(unitLayout.getText());
                }
                if (this.metaField.isRoomEnabled()) {
                    this.metaField.setRoom(roomLayout.getText());
                }
                if (this.metaField.isFloorEnabled()) {
                    this.metaField.setFloorName(floorLayout.getText());
                }
                if (this.metaField.isZoneEnabled()) {
                    this.metaField.setZone(zoneLayout.getText());
                }
            }
        }

        return (LocationMetaField) this.metaField;
    }

    /**
     * A location created in CreateLocationActivity arrives as a parcelable "location" extra.
     * Unlike onLocationSelected(), this path also copies its latitude and longitude into the meta
     * field. A cancelled result, missing data or a missing extra leaves everything unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                OrgLocation location = data.getParcelableExtra("location");
                if (location == null) {
                    return;
                }

                if (this.metaField != null) {
                    this.metaField.setOrgLocationId(location.getId());
                    this.metaField.setLatitude(location.getLatitude());
                    this.metaField.setLongitude(location.getLongitude());
                    showLocation(getMetaField(), location);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Mapbox requires its singleton to be set up with an access token before a layout
        // containing a MapView is inflated, so this must come before super.onCreateView(). The
        // token is read from a string resource.
        Mapbox.getInstance(inflater.getContext(), getString(StringIdRes.mapbox_api_key));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these makes updateMapMarker() skip map work until onMapReady() runs again for the next
        // view.
        mapView.onDestroy();
        this.mapStyle = null;
        this.mapboxMap = null;
    }

    /**
     * This callback and the ones below forward each fragment lifecycle event to the MapView, which
     * Mapbox needs so that it can start, pause and free its rendering resources in step with the
     * fragment.
     */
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

        // If the cache is empty, locations are fetched on each resume. pendingLocationFetch is not
        // set here, so the response only rebinds and does not open the dialog.
        mapView.onResume();

        if (UserProfile.INSTANCE.getLocations().length == 0) {
            sendAction(new GetOrganizationLocationsAction());
        }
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The MapView restores from the same bundle that onSaveInstanceState() filled through
        // mapView.onSaveInstanceState().
        mapView.onCreate(savedInstanceState);
        // This fragment is passed as the map callback, so onMapReady() receives the map and stores it.
        mapView.getMapAsync(this);
    }

    /**
     * The location term is computed before the hint, the titles and the add-block title are set,
     * because all of them embed it. The picker is marked as required when the meta field is
     * mandatory. A location id with no cached match, including 0, leads to the empty state.
     */
    @Override
    protected void bindMetaField(LocationMetaField newMetaField) {
        super.bindMetaField(newMetaField);

        int orgLocationId = newMetaField.getOrgLocationId();

        Organization organization = UserProfile.INSTANCE.getOrganization();
        if (organization != null && organization.getLocationTerm() != null) {
            this.locationTerm = organization.getLocationTerm().term;
        } else {
            this.locationTerm = getResources().getQuantityString(StringRes.locations, 1);
        }
        addLocationBlock.setTitle(getString(StringIdRes.format_action_add, this.locationTerm));
        if (RolePermissions.canCreateLocation(UserProfile.INSTANCE.getRole())) {
            addLocationBlock.setVisibility(View.GONE);
        } else {
            addLocationBlock.setVisibility(View.VISIBLE);
        }

        locationPicker.setHint(getString(StringIdRes.format_choose, this.locationTerm));
        locationPicker.setTitle(this.locationTerm);
        locationPicker.setRequired(newMetaField.isMandatory());
        OrgLocation location = UserProfile.INSTANCE.getLocation(orgLocationId);
        if (location == null) {
            showNoLocation(newMetaField);
        } else {
            showLocation(newMetaField, location);
        }
    }

}
