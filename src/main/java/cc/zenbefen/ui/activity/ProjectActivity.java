/*
 * Shows a project's dashboard and keeps it in step with the user profile, server responses and
 * local broadcasts. The subclass hands in the dashboard and coordinator layouts.
 * setDashboardLayout then routes widget taps into a menu picker or a settings screen, and routes
 * widget actions to the server or to an edit screen started with request code 2000. The project is
 * re-read from UserProfile on resume, on activity results and after a profile load, and
 * applyProject pushes it into the layout, the orientation listener, the device tiles and the
 * keep-screen-on flag. onResponse drops responses that belong to other projects and refreshes the
 * widgets the rest affect, and location widgets trigger a permission, location-service and Play
 * Services check.
 */
package cc.zenbefen.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.zenbefen.dashboard.AbstractDashboardLayout;
import cc.zenbefen.dashboard.DashboardLayout;
import cc.zenbefen.dashboard.WidgetAction;
import cc.zenbefen.dashboard.WidgetUpdateListener;
import cc.zenbefen.dashboard.widget.WidgetActionListener;
import cc.zenbefen.dashboard.widget.WidgetFactory;
import cc.zenbefen.ui.fragment.ConfirmDialogFragment;
import cc.zenbefen.ui.fragment.dialog.MenuPickerDialog;
import cc.zenbefen.widget.ThemeStyler;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ErrorServerResponse;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.project.ActivateProjectAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.protocol.response.ProjectBodyServerResponse;
import com.zenbefen.android.model.protocol.response.ProjectServerResponse;
import com.zenbefen.android.model.protocol.response.device.DeviceStatusChangedResponse;
import com.zenbefen.android.model.protocol.response.device.GetDevicesResponse;
import com.zenbefen.android.model.protocol.response.project.ProjectStateResponse;
import com.zenbefen.android.model.protocol.response.user.LoadProfileResponse;
import com.zenbefen.android.model.protocol.response.widget.GetSuperGraphDataResponse;
import com.zenbefen.android.model.protocol.response.widget.SetWidgetPropertyResponse;
import com.zenbefen.android.model.protocol.response.widget.SyncValueResponse;
import com.zenbefen.android.model.protocol.response.widget.WidgetResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.devicetiles.DeviceTiles;
import com.zenbefen.android.model.widget.devicetiles.Group;
import com.zenbefen.android.model.widget.devicetiles.Tile;
import com.zenbefen.android.model.widget.interfaces.Menu;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.util.ErrorMessages;
import com.zenbefen.android.util.LocationUtil;
import com.zenbefen.android.util.OrientationListener;
import com.google.android.material.snackbar.Snackbar;

import app.base.AppBase;
import app.base.StringIds;
import app.ui.helper.DeviceTilesNavigator;
import app.ui.helper.LocationSnackbar;
import app.ui.helper.PermissionRationale;
import app.logging.LogHelper;

import org.slf4j.Logger;

public abstract class ProjectActivity extends AbstractActivity implements MenuPickerDialog.OnMenuItemChangedListener, ConfirmDialogFragment.PositiveListener {

    //-----------------------------
    // Static & constants
    //-----------------------------

    private static final Logger logger = LogHelper.getProvider().getLogger("ProjectActivity");

    //-----------------------------
    // Variables
    //-----------------------------

    protected int projectId = -1;
    /**
     * Null until a project with projectId is found in the profile, and set to null again in
     * onDestroy; most handlers return early while it is null.
     */
    protected Project project;

    private AbstractDashboardLayout dashboardLayout;
    private CoordinatorLayout coordinatorLayout;

    private String lastSnackbarMessage;
    private Snackbar snackbar;

    private OrientationListener orientationListener;

    private DeviceTilesNavigator actionHandler;

    /**
     * Taps on widgets of every registered type land here. A Menu with a null label array or fewer
     * than two labels is ignored, and any other widget opens its settings screen.
     */
    private final WidgetUpdateListener widgetClickListener = new WidgetUpdateListener() {
        @Override
        public void onWidgetUpdated(Widget widget) {
            if (widget instanceof Menu) {
                Menu menu = (Menu) widget;
                String[] labels = menu.getLabels();
                if (labels != null && labels.length >= 2) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    Fragment prev = fragmentManager.findFragmentByTag("menu");

                    // The previous "menu" dialog is removed in the same transaction that shows the
                    // new one, so at most one picker is on screen.
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    if (prev != null) {
                        ft.remove(prev);
                    }

                    MenuPickerDialog.newInstance(menu).show(ft, "menu");
                }
            } else {
                openWidgetSettings(widget);
            }
        }
    };

    //------------------------------
    // App's lifecycle
    //------------------------------

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // actionHandler is created in onCreate, so it is always set by the time onDestroy runs.
        actionHandler.detach();

        // The callback is an anonymous class that refers to this activity's dashboard, so it is
        // cleared here to stop sensor events from reaching a destroyed screen.
        if (orientationListener != null) {
            orientationListener.setOrientationCallback(null);
        }
        project = null;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // In multi-window mode the activity can stay visible while paused, so from API 24 the
        // listener follows onStart and onStop there; outside multi-window it follows onResume and
        // onPause.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (isInMultiWindowMode()) {
                if (orientationListener != null) {
                    orientationListener.enable();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (isInMultiWindowMode()) {
                disableOrientationListener();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any result or response can arrive, because onActivityResult, onResponse
        // and onDestroy use it without a null check.
        actionHandler = new DeviceTilesNavigator(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload runs first, so a listener created by applyProject already exists when it is
        // enabled below.
        reloadProjectFromProfile();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!isInMultiWindowMode()) {
                if (orientationListener != null) {
                    orientationListener.enable();
                }
            }
        } else {
            if (orientationListener != null) {
                orientationListener.enable();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!isInMultiWindowMode()) {
                disableOrientationListener();
            }
        } else {
            disableOrientationListener();
        }
    }

    @Override
    public void onMenuItemChanged(int menuWidgetId, int selectedItemIndex, String selectedItemLabel) {
        if (project == null) {
            return;
        }

        Widget widget = project.getWidget(menuWidgetId);
        if (!(widget instanceof Menu)) {
            return;
        }
        Menu menu = (Menu) widget;
        if (selectedItemIndex > menu.getLabels().length) {
            return;
        }

        // The index is stored as its decimal string; for example, choosing the third label stores
        // "2". The dashboard is redrawn before the value is written to the device, and the write
        // happens only if the menu has a pin.
        menu.setValue(String.valueOf(selectedItemIndex));

        if (dashboardLayout != null) {
            dashboardLayout.onWidgetUpdated(menu.getId());
        }

        if (menu.isPinNotEmpty()) {
            sendServerAction(WriteValueAction.obtain(menu, projectId));
        }
    }

    @Override
    protected void showProgressDialog() {
        // The progress dialog is shown only once a project has been loaded.
        if (project != null) {
            super.showProgressDialog();
        }
    }

    protected abstract boolean isDashboardEnabled();

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // The check runs each time fragments resume, for example after returning from system
        // settings or from the permission dialog.
        if (project != null && project.containsLocationWidgets()) {
            checkLocationPermissions();
        }
    }

    /**
     * The local state is always switched on. ActivateProjectAction is sent only when isAppStarted
     * is true, and the dashboard leaves edit mode and redraws every widget.
     */
    protected void activateProject(boolean isAppStarted) {
        if (project == null) {
            return;
        }
        project.setActive(true);

        if (project.containsOrientationWidgets()) {
            enableOrientationListener();
        }

        if (project.containsLocationWidgets()) {
            checkLocationPermissions();
        }

        if (isAppStarted) {
            sendServerAction(new ActivateProjectAction(projectId));
        }
        if (dashboardLayout != null) {
            dashboardLayout.setEditMode(false, isDashboardEnabled());
            dashboardLayout.refreshWidgets();
        }
        if (project.isKeepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Returns true only when a location permission is held, location is switched on and the Play
     * Services check passes. Each failing step returns false after showing the matching prompt.
     */
    protected boolean checkLocationPermissions() {
        // permissions are requested only when both location permissions are missing
        boolean geoPermissionNeeded = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
        if (geoPermissionNeeded) {
            // When the rationale dialog is shown, the request waits for onPositive with the same
            // tag; when it is not needed, the permissions are requested at once with code 101.
            if (!PermissionRationale.showRationaleIfNeeded("rationale_provisioning_widgets",
                    this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
            }
            return false;
        }

        if (!LocationUtil.isLocationEnabled(this)) {
            LocationSnackbar.showLocationDisabled(coordinatorLayout);
            return false;
        }

        return getZenbefenApplication().checkPlayServices(this);
    }

    /**
     * The listener is built lazily and reused afterwards. Its callback updates joysticks only when
     * the dashboard is a DashboardLayout.
     */
    private void enableOrientationListener() {
        if (orientationListener == null) {
            orientationListener =
                    new OrientationListener(this, SensorManager.SENSOR_DELAY_NORMAL);
            orientationListener.setOrientationCallback(new OrientationListener.OrientationCallback() {
                @Override
                public void onOrientationChanged(OrientationListener.Orientation orientation) {
                    if (dashboardLayout instanceof DashboardLayout) {
                        ((DashboardLayout) dashboardLayout).updateJoysticks(orientation);
                    }
                }
            });
        }
        orientationListener.enable();
    }

    /**
     * Consulted after a denial; it is true while the system still allows a rationale for either
     * location permission.
     */
    private boolean canAskLocationAgain() {
        return ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void disableOrientationListener() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    @Override
    public void onPositive(String optionalTag) {
        // Confirming the rationale dialog issues the same request, with code 101, that
        // onRequestPermissionsResult handles.
        if ("rationale_provisioning_widgets".equals(optionalTag)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            // A denial that may still be asked about runs the permission check again, which may
            // show the rationale or request once more. An empty result array is ignored.
            if (grantResults.length == 1) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED && canAskLocationAgain()) {
                    checkLocationPermissions();
                }
            } else if (grantResults.length == 2) {
                if ((grantResults[0] != PackageManager.PERMISSION_GRANTED
                        || grantResults[1] != PackageManager.PERMISSION_GRANTED) && canAskLocationAgain()) {
                    checkLocationPermissions();
                }
            }
        }
    }

    @Override
    protected void onConfigureFilter(IntentFilter filter) {
        // These are the four actions handled in onOtherIntent. Each of the three custom actions is
        // ignored unless its "projectId" extra equals this screen's projectId.
        filter.addAction("com.zenbefen.android.UPDATE_WIDGETS_BY_TYPE");
        filter.addAction("com.zenbefen.android.UPDATE_WIDGETS_BY_TARGET");
        filter.addAction("com.zenbefen.android.UPDATE_WIDGETS_BY_IDS");
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
    }

    @Override
    protected void onOtherIntent(Intent intent) {
        String action = intent.getAction();
        if ("com.zenbefen.android.UPDATE_WIDGETS_BY_TYPE".equals(action)) {
            int projectId = intent.getIntExtra("projectId", -1);
            if (this.projectId != projectId) {
                return;
            }

            WidgetType widgetType = (WidgetType) intent.getSerializableExtra("widgetType");
            if (widgetType != null && dashboardLayout != null) {
                dashboardLayout.refreshWidgets(widgetType);
            }
        } else if ("com.zenbefen.android.UPDATE_WIDGETS_BY_TARGET".equals(action)) {
            int projectId = intent.getIntExtra("projectId", -1);
            if (this.projectId != projectId) {
                return;
            }

            int widgetTarget = intent.getIntExtra("widgetTarget", -1);
            // A negative target, including the -1 default for a missing extra, updates nothing.
            if (widgetTarget >= 0) {
                if (dashboardLayout != null && project != null) {
                    Widget[] widgets = project.getWidgetsByTargetId(widgetTarget);
                    for (Widget widget : widgets) {
                        dashboardLayout.onWidgetUpdated(widget.getId());
                    }
                }
            }
        } else if ("com.zenbefen.android.UPDATE_WIDGETS_BY_IDS".equals(action)) {
            int projectId = intent.getIntExtra("projectId", -1);
            if (this.projectId != projectId) {
                return;
            }

            int[] widgetIds = intent.getIntArrayExtra("widgetsIds");
            if (widgetIds != null) {
                for (int widgetId : widgetIds) {
                    dashboardLayout.onWidgetUpdated(widgetId);
                }
            }
        } else if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
            if (project != null && project.containsLocationWidgets()) {
                // A change of location providers redraws the three location-based widget types,
                // and only when the project has location widgets.
                dashboardLayout.refreshWidgets(WidgetType.MAP);
                dashboardLayout.refreshWidgets(WidgetType.GPS_STREAMING);
                dashboardLayout.refreshWidgets(WidgetType.GPS_TRIGGER);
            }
        }
    }

    /**
     * The project is re-applied even when the profile returns the same instance, unlike
     * reloadProjectFromProfile. If the project is gone from the profile, the current state is left
     * as it is.
     */
    protected void reloadProject() {
        Project project = UserProfile.INSTANCE.getProjectById(this.projectId);
        if (project != null) {
            applyProject(project);
            this.project = project;

            invalidateOptionsMenu();
            onProjectLoaded(this.project);
        }
    }

    protected void reloadProjectFromProfile() {
        Project project = UserProfile.INSTANCE.getProjectById(this.projectId);
        // The project is re-applied only when the profile holds a different Project object
        // (compared by reference), as happens after the profile is reloaded. The same object only
        // redraws the widgets and resyncs the device tiles.
        if (project != null && (this.project == null || this.project != project)) {
            applyProject(project);
            this.project = project;
            onProjectLoaded(project);
        } else if (this.dashboardLayout != null) {
            dashboardLayout.refreshWidgets();
            refreshDeviceTilesWidget();
        }
        if (this.project != null) {
            invalidateOptionsMenu();
        }
    }

    @Override
    protected void showErrorSnackbar(short responseCode, short eventCode, String message) {
        if (coordinatorLayout.getVisibility() == View.VISIBLE && (eventCode != 7 && eventCode != 18)) {
            showSnackbar(message, Snackbar.LENGTH_LONG);
        }
    }

    protected void showSnackbar(String message, int duration) {
        // A message equal to the one still on screen is dropped, so two identical device-offline
        // responses in a row show a single snackbar. A different message replaces the current one.
        if (snackbar != null && snackbar.isShown() && message.equals(lastSnackbarMessage)) {
            return;
        }
        lastSnackbarMessage = message;

        snackbar = Snackbar.make(coordinatorLayout, message, duration);
        ThemeStyler.styleSnackbar(snackbar);
        snackbar.show();
    }

    //------------------------------
    // Getters/Setters
    //------------------------------

    public void setCoordinatorLayout(CoordinatorLayout coordinatorLayout) {
        this.coordinatorLayout = coordinatorLayout;
    }

    /**
     * Widget creators from the application are added before the subclass's own. Tap listeners are
     * registered for MENU, then for the types the helper supports, then for the subclass's types,
     * all pointing at widgetClickListener.
     */
    public void setDashboardLayout(AbstractDashboardLayout dashboardLayout) {
        this.dashboardLayout = dashboardLayout;
        AppBase appBase = getZenbefenApplication();
        WidgetFactory.WidgetCreator overlay = appBase.createDashboardController();
        if (overlay != null) {
            dashboardLayout.addAdapterCreatorFactory(overlay);
        }
        overlay = createOverlayProvider();
        if (overlay != null) {
            dashboardLayout.addAdapterCreatorFactory(overlay);
        }

        if (dashboardLayout instanceof DashboardLayout) {
            ((DashboardLayout) dashboardLayout).registerWidgetListener(WidgetType.MENU, widgetClickListener);
            for (WidgetType t : appBase.getHelper().getSupportedTypes()) {
                ((DashboardLayout) dashboardLayout).registerWidgetListener(t, widgetClickListener);
            }
            for (WidgetType t : getSupportedWidgetTypes()) {
                ((DashboardLayout) dashboardLayout).registerWidgetListener(t, widgetClickListener);
            }
        }
        // Server actions from widgets are sent unchanged, while value changes go to
        // onWidgetAction, which opens edit screens or tile and group views.
        dashboardLayout.setActionSenderProxy(new WidgetActionListener() {
            @Override
            public void onServerAction(ServerAction serverAction) {
                sendServerAction(serverAction);
            }

            @Override
            public void onValueChanged(int btnId, Object value) {
                onWidgetAction(btnId, value);
            }
        });
    }

    protected WidgetFactory.WidgetCreator createOverlayProvider() {
        return null;
    }

    /**
     * By default the subclass adds no tap types beyond the ones the helper supports.
     */
    protected WidgetType[] getSupportedWidgetTypes() {
        return new WidgetType[0];
    }

    protected AbstractDashboardLayout getDashboardLayout() {
        return dashboardLayout;
    }

    /**
     * The fields are set before the layout sees the project. updateShadow and
     * refreshDeviceTilesWidget read dashboardLayout without a null check, so setDashboardLayout
     * must have been called first.
     */
    public void applyProject(Project project) {
        this.project = project;
        this.projectId = project.getId();

        // For an active project the orientation listener starts only if there is a two-axis
        // joystick on a DashboardLayout; an inactive project always stops it.
        if (project.isActive()) {
            if (project.containsWidgetType(WidgetType.TWO_AXIS_JOYSTICK)) {
                if (this.dashboardLayout instanceof DashboardLayout) {
                    enableOrientationListener();
                }
            }
        } else {
            disableOrientationListener();
        }

        setDashboardProject(project);

        updateShadow(project);

        updateDeviceTiles();

        if (project.isActive() && project.isKeepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    protected void setDashboardProject(Project project) {
        if (dashboardLayout != null) {
            dashboardLayout.setProject(project);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result first re-reads the project, so edits saved by an edit screen are in place
        // before the navigator and the widget refresh run.
        reloadProject();
        actionHandler.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2000 && data != null) {
            // "id" is the widget id that AbstractEditActivity returns; a missing or negative id
            // skips the redraw.
            int updatedId = data.getIntExtra("id", -1);
            if (updatedId >= 0) {
                dashboardLayout.onWidgetUpdated(updatedId);
            }
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (dashboardLayout != null) {
            dashboardLayout.onConfigurationChanged(this, getResources().getConfiguration());
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (dashboardLayout != null) {
            dashboardLayout.onInit();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (dashboardLayout != null) {
            dashboardLayout.onConfigurationChanged(this, getResources().getConfiguration());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (dashboardLayout != null) {
            dashboardLayout.onConfigurationChanged(this, newConfig);
        }
    }

    protected void updateShadow(Project project) {
        // Shadows are on only when the layout cannot be transformed; the project argument is not
        // used.
        WidgetAction.setShadowEnabled(!dashboardLayout.isLayoutTransformable());
    }

    @Override
    protected void onThemeApplied(AppTheme theme) {
        super.onThemeApplied(theme);
        if (dashboardLayout != null) {
            // The layout gets getCurrentTheme(), not the theme passed to this method.
            dashboardLayout.onThemeChanged(getCurrentTheme());
        }
    }

    protected abstract void onProjectLoaded(Project project);

    protected abstract void onProjectActivated(Project project);

    protected abstract void onProjectDeactivated(Project project);

    protected void onProfileLoaded() {
        reloadProject();
    }

    /**
     * Updates device tiles in active project.
     */
    protected void updateDeviceTiles() {
        refreshDeviceTilesWidget();
    }

    /**
     * Refreshes device tiles widget state. Call that method after project update or devices update.
     */
    protected void refreshDeviceTilesWidget() {
        // The layout may hold an older DeviceTiles object. If the profile holds a different object
        // with the same id, it is swapped in, and if the project is gone, the old widget is simply
        // redrawn.
        Widget strongRef = dashboardLayout.getWidget(WidgetType.DEVICE_TILES);
        if (strongRef != null) {
            Project projectById = UserProfile.INSTANCE.getProjectById(this.projectId);
            if (projectById != null) {
                Widget widget = projectById.getWidget(strongRef.getId());
                if (widget != strongRef) {
                    dashboardLayout.setWidget(widget);
                }
            } else {
                dashboardLayout.onWidgetUpdated(strongRef.getId());
            }
        }
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        // Responses scoped to another project stop here, before the navigator or any widget code
        // sees them.
        if (response instanceof ProjectServerResponse) {
            int projectId = ((ProjectServerResponse) response).getProjectId();
            if (this.projectId != projectId) {
                return;
            }
        }

        if (response instanceof ProjectBodyServerResponse) {
            int projectId = ((ProjectBodyServerResponse) response).getProjectId();
            if (this.projectId != projectId) {
                return;
            }
        }

        // The navigator sees every response that passes the project filter, before the
        // type-specific handling below.
        actionHandler.onServerResponse(response);

        if (response instanceof LoadProfileResponse) {
            if (response.isSuccess()) {
                onProfileLoaded();
            }
        } else if (response instanceof SyncValueResponse) {
            logger.debug("update {} response={} project={}", getClass().getSimpleName(), response, project);
            if (project != null && project.isActive()) {
                int widgetId = ((SyncValueResponse) response).getWidgetId();
                Widget widget = project.getWidget(widgetId);
                logger.debug("update {} widget: {}", getClass().getSimpleName(), widget);
                if (widget != null) {
                    if (dashboardLayout != null) {
                        dashboardLayout.onWidgetUpdated(widgetId);
                    }
                }
            }
        } else if (response instanceof WidgetResponse) {
            // project is replaced by the profile's current object and may become null. A widget id
            // that the project does not hold triggers a full reloadProject instead of a
            // single-widget update.
            Project projectById = UserProfile.INSTANCE.getProjectById(this.projectId);
            project = projectById;
            if (project != null) {
                WidgetResponse widgetResponse = (WidgetResponse) response;
                int widgetId = widgetResponse.getWidgetId();
                Widget widget = projectById.getWidget(widgetId);
                if (widget == null) {
                    reloadProject();
                } else {
                    dashboardLayout.setWidget(widget);
                }
            }
        } else if (response instanceof SetWidgetPropertyResponse) {
            SetWidgetPropertyResponse propertyResponse = (SetWidgetPropertyResponse) response;
            if (dashboardLayout != null && project != null && project.isActive()) {
                dashboardLayout.onWidgetUpdated(propertyResponse.getWidgetId());
            }
        } else if (response instanceof GetSuperGraphDataResponse) {
            if (project != null && project.isActive()) {
                GetSuperGraphDataResponse graphDataResponse = (GetSuperGraphDataResponse) response;
                dashboardLayout.onWidgetUpdated(graphDataResponse.getWidgetId());
            }
        } else if (response instanceof ProjectStateResponse) {
            if (response.isSuccess()) {
                ProjectStateResponse stateResponse = (ProjectStateResponse) response;
                // The state response drives the orientation listener on its own, even for projects
                // without orientation widgets, and the project passed along may be null.
                if (stateResponse.isActive()) {
                    onProjectActivated(project);
                    enableOrientationListener();
                } else {
                    onProjectDeactivated(project);
                    disableOrientationListener();
                }
            }
        } else if (response instanceof GetDevicesResponse) {
            if (project != null) {
                updateDeviceTiles();
            }
        } else if (response instanceof DeviceStatusChangedResponse) {
            if (project != null) {
                updateDeviceTiles();
                // An online or offline snackbar names the device from the profile, unless the
                // project has notifications turned off or the device is unknown.
                if (!project.isNotificationsOff()) {
                    DeviceStatusChangedResponse statusResponse = (DeviceStatusChangedResponse) response;
                    Device device = UserProfile.INSTANCE.getDevice(statusResponse.getDeviceId());
                    if (device != null) {
                        String deviceName = device.getNameOrDefaultOne();
                        showSnackbar(getString(statusResponse.isOnline() ? StringIds.error_format_device_online : StringIds.error_format_device_offline, deviceName), Snackbar.LENGTH_LONG);
                    }
                }
            }
        }

        // Every failed response except ErrorServerResponse ends in an error snackbar, whatever
        // branch above handled it.
        if (!response.isSuccess() && !(response instanceof ErrorServerResponse)) {
            showErrorSnackbar(response.getActionId(), response.getCode(), ErrorMessages.getAppErrorMessage(getZenbefenApplication(), response));
        }
    }

    protected void onWidgetAction(final int widgetId, final Object action) {
        if (project == null) {
            return;
        }

        if (action instanceof WidgetAction) {
            WidgetAction widgetAction = (WidgetAction) action;
            int type = widgetAction.getActionId();

            Widget widget = project.getWidget(widgetId);
            // The helper chooses the edit screen from the widget and the action id. textSizeMax
            // falls back to -1, which matches the default AbstractEditActivity uses when the extra
            // is absent.
            Intent intent = getZenbefenApplication().getHelper().getActionIntent(this, projectId, widget, type);
            if (intent != null) {
                AbstractDashboardLayout abstractDashboardLayout = this.dashboardLayout;
                intent.putExtra("textSizeMax",
                        abstractDashboardLayout instanceof DashboardLayout
                                ? ((DashboardLayout) abstractDashboardLayout).getTextSizeMax()
                                : -1.0F);
                startActivityForResult(intent, 2000);
            }
        } else if (action instanceof Tile) {
            // Tile and Group actions are passed to the navigator only when the widget id resolves
            // to a widget in the project.
            Tile tile = (Tile) action;
            DeviceTiles widget = (DeviceTiles) project.getWidget(widgetId);
            if (widget != null) {
                actionHandler.openTile(project, widget, tile);
            }
        } else if (action instanceof Group) {
            Group group = (Group) action;
            DeviceTiles widget = (DeviceTiles) project.getWidget(widgetId);
            if (widget != null) {
                actionHandler.openGroup(project, widget, group);
            }
        }

    }

    protected void openWidgetSettings(Widget widget) {
        // Settings open only for an active project. Request code 2000 makes onActivityResult
        // redraw the widget that was edited.
        if (project == null || !project.isActive()) {
            return;
        }

        Intent intent = getZenbefenApplication().getHelper().getWidgetIntent(getBaseContext(), projectId, widget);
        if (intent != null) {
            startActivityForResult(intent, 2000);
        }
    }

}
