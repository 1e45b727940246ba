/*
 * Shows one project's widgets in a dashboard layout and keeps them in step with server responses,
 * local broadcasts and menu picks. Subclasses build the widget list through createWidgetList.
 * bindProject records the project id and applies what that list needs: joystick orientation
 * sensing, location permission checks and tab visibility. Each incoming message is matched against
 * projectId and turned into a refresh of single widgets, with the project looked up again in the
 * user profile each time. The layout must be set before the view is created to join the lifecycle,
 * and the update receiver is registered in onResume and removed in onPause.
 */
package cc.zenbefen.ui.fragment.dashboard;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import cc.zenbefen.dashboard.AbstractDashboardLayout;
import cc.zenbefen.dashboard.DashboardLayout;
import cc.zenbefen.dashboard.WidgetAction;
import cc.zenbefen.dashboard.WidgetUpdateListener;
import cc.zenbefen.dashboard.widget.WidgetActionListener;
import cc.zenbefen.dashboard.widget.WidgetFactory;
import cc.zenbefen.ui.activity.AbstractActivity;
import cc.zenbefen.ui.fragment.ServerActionFragment;
import cc.zenbefen.ui.fragment.dialog.MenuPickerDialog;
import cc.zenbefen.widget.ThemeStyler;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ErrorServerResponse;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.protocol.response.user.LoadProfileResponse;
import com.zenbefen.android.model.protocol.response.widget.GetSuperGraphDataResponse;
import com.zenbefen.android.model.protocol.response.widget.SetWidgetPropertyResponse;
import com.zenbefen.android.model.protocol.response.widget.SyncValueResponse;
import com.zenbefen.android.model.protocol.response.widget.WidgetResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.Menu;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.util.ErrorMessages;
import com.zenbefen.android.util.LocationUtil;
import com.zenbefen.android.util.OrientationListener;
import com.google.android.material.snackbar.Snackbar;

import app.base.AppBase;
import app.base.StringIds;
import app.ui.helper.LocationSnackbar;

/**
 * Implements the menu picker's listener so that a MenuPickerDialog shown from the child fragment
 * manager reports the chosen item back through onMenuItemChanged.
 */
public abstract class BaseDashboardFragment extends ServerActionFragment
        implements MenuPickerDialog.OnMenuItemChangedListener {

    /**
     * Stays -1 until bindProject runs. Broadcasts read a missing projectId extra as -1, so before
     * binding only such intents match.
     */
    int projectId = -1;
    /**
     * The last snackbar shown by showSnackbar and its text, kept so the same message is not
     * stacked while it is still on screen.
     */
    private Snackbar snackbar;
    private String snackbarMessage;

    /**
     * Null until setDashboardLayout is called; most callbacks check for null before touching it.
     */
    private AbstractDashboardLayout dashboardLayout;

    /**
     * Created lazily by enableOrientationListener and then kept, so onPause and onResume can
     * switch the same instance off and on.
     */
    private OrientationListener orientationListener;

    /**
     * Each widget action first compares the intent's projectId with the bound one, so broadcasts
     * for other projects are dropped before the layout is touched.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.zenbefen.android.UPDATE_WIDGETS_BY_TYPE".equals(action)) {
                int projectId = intent.getIntExtra("projectId", -1);
                if (BaseDashboardFragment.this.projectId == projectId) {
                    WidgetType widgetType = (WidgetType) intent.getSerializableExtra("widgetType");
                    if (widgetType != null && dashboardLayout != null) {
                        dashboardLayout.refreshWidgets(widgetType);
                    }
                }
            } else if ("com.zenbefen.android.UPDATE_WIDGETS_BY_TARGET".equals(action)) {
                int projectId = intent.getIntExtra("projectId", -1);
                if (BaseDashboardFragment.this.projectId == projectId) {
                    // A missing or negative target id is skipped, so only real targets lead to a
                    // project lookup.
                    int targetId = intent.getIntExtra("widgetTarget", -1);
                    if (targetId >= 0 && dashboardLayout != null) {
                        Project project = UserProfile.INSTANCE.getProjectById(projectId);
                        if (project != null) {
                            // Every widget bound to the target is refreshed by its id, so one
                            // target change can redraw several widgets.
                            Widget[] widgets = project.getWidgetsByTargetId(targetId);
                            for (Widget widget : widgets) {
                                dashboardLayout.onWidgetUpdated(widget.getId());
                            }
                        }
                    }
                }
            } else if ("com.zenbefen.android.UPDATE_WIDGETS_BY_IDS".equals(action)) {
                int projectId = intent.getIntExtra("projectId", -1);
                if (BaseDashboardFragment.this.projectId == projectId) {
                    // Ids are passed through as given; ids the layout does not hold are left to
                    // onWidgetUpdated.
                    int[] widgetsIds = intent.getIntArrayExtra("widgetsIds");
                    if (widgetsIds != null) {
                        for (int widgetId : widgetsIds) {
                            dashboardLayout.onWidgetUpdated(widgetId);
                        }
                    }
                }
            } else if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
                // Refreshes only the three location-based widget types, and only when the project
                // actually has location widgets.
                Project project = UserProfile.INSTANCE.getProjectById(projectId);
                if (project != null && project.containsLocationWidgets()) {
                    dashboardLayout.refreshWidgets(WidgetType.MAP);
                    dashboardLayout.refreshWidgets(WidgetType.GPS_STREAMING);
                    dashboardLayout.refreshWidgets(WidgetType.GPS_TRIGGER);
                }
            }
        }
    };

    /**
     * Marks if dashboard was paused and should be updated with new changes.
     */
    private boolean paused = false;

    /**
     * Registered in setDashboardLayout for MENU and for each type the helper supports. A menu with
     * fewer than two labels opens nothing. Any other widget opens the helper's intent under
     * request code 9001, and a null intent means the widget has no screen.
     */
    private final WidgetUpdateListener widgetClickListener = new WidgetUpdateListener() {
        @Override
        public void onWidgetUpdated(Widget widget) {
            // check for menu widget
            if (widget instanceof Menu) {
                Menu menuWidget = (Menu) widget;
                String[] labels = menuWidget.getLabels();
                if (labels != null && labels.length >= 2) {
                    MenuPickerDialog.newInstance(menuWidget).show(getChildFragmentManager(), "menu");
                }
            } else {
                Intent intent = getDashboardApplication().getHelper().getWidgetIntent(getContext(), projectId, widget);
                if (intent != null) {
                    startActivityForResult(intent, 9001);
                }
            }
        }
    };

    /**
     * Dashboards take the project style from the theme rather than a generic screen style.
     */
    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.projectStyle;
    }

    /**
     * Runs the base styling first, then passes the theme to the layout so widgets restyle too.
     */
    @Override
    protected void applyThemeExtras(View view, AppTheme appTheme) {
        super.applyThemeExtras(view, appTheme);

        if (dashboardLayout != null) {
            dashboardLayout.onThemeChanged(appTheme);
        }
    }

    /**
     * Codes 7 and 18 stay silent; every other code shows its message in a long snackbar anchored
     * on the layout.
     */
    @Override
    public void onErrorReceived(short actionId, short code, String message) {
        switch (code) {
            case 7:
            case 18: {
                // no message for these codes
                break;
            }
            default: {
                showSnackbar(message, Snackbar.LENGTH_LONG);
                break;
            }
        }
    }

    /**
     * requireActivity throws when the fragment is not attached, and the cast assumes the host is
     * an AbstractActivity.
     */
    AbstractActivity getDashboardActivity() {
        return (AbstractActivity) requireActivity();
    }

    public AbstractDashboardLayout getDashboardLayout() {
        return dashboardLayout;
    }

    /**
     * Dispatches on the response type. Every branch except a successful profile load first checks
     * that the response is for the bound project. A SyncValueResponse refreshes its widget only if
     * the project still holds that widget. A WidgetResponse for an unknown widget id reloads the
     * whole project, since the local list is out of date; a known id replaces the widget in the
     * layout.
     */
    @CallSuper
    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        if (response instanceof LoadProfileResponse) {
            if (response.isSuccess()) {
                reloadProject();
            }
        } else if (response instanceof SyncValueResponse) {
            SyncValueResponse valueResponse = (SyncValueResponse) response;

            if (valueResponse.getProjectId() == projectId && dashboardLayout != null) {
                Project project = UserProfile.INSTANCE.getProjectById(projectId);
                if (project != null) {
                    Widget widget = project.getWidget(valueResponse.getWidgetId());
                    if (widget != null) {
                        dashboardLayout.onWidgetUpdated(valueResponse.getWidgetId());
                    }
                }
            }
        } else if (response instanceof WidgetResponse) {
            WidgetResponse widgetResponse = (WidgetResponse) response;

            if (widgetResponse.getProjectId() == projectId) {
                Project project = UserProfile.INSTANCE.getProjectById(projectId);
                if (project != null) {
                    Widget widget = project.getWidget(widgetResponse.getWidgetId());
                    if (widget == null) {
                        //no such widget in project, so reload project
                        reloadProject();
                    } else if (dashboardLayout != null) {
                        dashboardLayout.setWidget(widget);
                    }
                }
            }
        } else if (response instanceof SetWidgetPropertyResponse) {
            SetWidgetPropertyResponse propertyResponse = (SetWidgetPropertyResponse) response;

            if (propertyResponse.getProjectId() == projectId && dashboardLayout != null) {
                dashboardLayout.onWidgetUpdated(propertyResponse.getWidgetId());
            }
        } else if (response instanceof GetSuperGraphDataResponse) {
            GetSuperGraphDataResponse getGraphDataResponse = (GetSuperGraphDataResponse) response;

            //data for widget arrived, trigger refresh
            if (getGraphDataResponse.getProjectId() == projectId) {
                dashboardLayout.onWidgetUpdated(getGraphDataResponse.getWidgetId());
            }
        }

        //universal error handler for other commands
        if (!response.isSuccess() && !(response instanceof ErrorServerResponse)) {
            // Failed responses other than ErrorServerResponse go through onErrorReceived with a
            // message built from the response, so codes 7 and 18 stay silent here as well.
            onErrorReceived(response.getActionId(), response.getCode(), ErrorMessages.getAppErrorMessage(getDashboardApplication(), response));
        }
    }

    /**
     * Acts only when the data is a WidgetAction. The helper builds an intent for the widget and
     * action id, and the layout's maximum text size is added as an extra. For example, a layout
     * that is not a DashboardLayout sends -1 for textSizeMax.
     */
    protected void startWidgetActivity(int widgetId, Object data) {
        if (data instanceof WidgetAction) {
            int actionId = ((WidgetAction) data).getActionId();

            Project project = UserProfile.INSTANCE.getProjectById(projectId);
            if (project != null) {
                Widget widget = project.getWidget(widgetId);
                Intent intent = getDashboardActivity().getZenbefenApplication().getHelper().getActionIntent(getContext(), projectId, widget, actionId);
                if (intent != null) {
                    float textSizeMax;
                    if (dashboardLayout instanceof DashboardLayout) {
                        DashboardLayout dashboard = (DashboardLayout) dashboardLayout;
                        textSizeMax = dashboard.getTextSizeMax();
                    } else {
                        textSizeMax = -1;
                    }

                    intent.putExtra("textSizeMax", textSizeMax);

                    startActivityForResult(intent, 9001);
                }
            }
        }
    }

    /**
     * Besides storing the layout, this adds the application's widget creator when there is one.
     * For a DashboardLayout it also registers the click listener for MENU plus the helper's
     * supported types. Finally it installs a proxy: server actions are dispatched through
     * AbstractActivity with this fragment as the receiver, and value changes go to
     * startWidgetActivity. It needs the fragment to be attached because it reads the application.
     */
    public void setDashboardLayout(AbstractDashboardLayout dashboardLayout) {
        this.dashboardLayout = dashboardLayout;

        AppBase application = getDashboardApplication();
        WidgetFactory.WidgetCreator widgetCreator = application.createDashboardController();
        if (widgetCreator != null) {
            dashboardLayout.addAdapterCreatorFactory(widgetCreator);
        }

        if (dashboardLayout instanceof DashboardLayout) {
            DashboardLayout layout = (DashboardLayout) dashboardLayout;
            layout.registerWidgetListener(WidgetType.MENU, widgetClickListener);

            for (WidgetType widgetType : application.getHelper().getSupportedTypes()) {
                layout.registerWidgetListener(widgetType, widgetClickListener);
            }
        }

        dashboardLayout.setActionSenderProxy(new WidgetActionListener() {
            @Override
            public void onServerAction(ServerAction action) {
                AbstractActivity.dispatchAction(action, BaseDashboardFragment.this);
            }

            @Override
            public void onValueChanged(int widgetId, Object data) {
                startWidgetActivity(widgetId, data);
            }
        });
    }

    /**
     * Assumes the application object is an AppBase; requireActivity throws when the fragment is
     * detached.
     */
    private AppBase getDashboardApplication() {
        return (AppBase) requireActivity().getApplication();
    }

    /**
     * The project id is stored even without a layout, so later messages still match. An empty
     * widget list skips applyWidgetListState, leaving the orientation and permission state as it
     * was.
     */
    protected void bindProject(final Project project) {
        this.projectId = project.getId();

        if (dashboardLayout != null) {
            WidgetList widgetList = createWidgetList(dashboardLayout, project);
            if (!widgetList.isEmpty()) {
                applyWidgetListState(widgetList);
            }
        }
    }

    /**
     * Subclasses decide which of the project's widgets the layout shows; the result's widget types
     * then drive applyWidgetListState.
     */
    protected abstract WidgetList createWidgetList(AbstractDashboardLayout dashboardLayout, Project project);

    /**
     * Order matters only in that tab visibility is set last, from whether the list holds a TABS
     * widget.
     */
    private void applyWidgetListState(WidgetList widgetList) {
        //check if we need orientation events
        if (widgetList.containsWidgetType(WidgetType.TWO_AXIS_JOYSTICK)) {
            enableOrientationListener();
        } else {
            disableOrientationListener();
        }

        //check for location
        if (widgetList.containWidgetsByTypes(WidgetType.GPS_STREAMING, WidgetType.GPS_TRIGGER, WidgetType.MAP)) {
            checkLocationPermissions();
        }

        notifyParentVisibility(widgetList.containsWidgetType(WidgetType.TABS));
    }

    /**
     * Reuses an existing listener instead of creating a second one. Orientation changes are
     * forwarded to joysticks only when the layout is a DashboardLayout.
     */
    private void enableOrientationListener() {
        if (orientationListener == null) {
            orientationListener = new OrientationListener(getContext(), SensorManager.SENSOR_DELAY_NORMAL);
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
     * Only disables the listener, so the same instance can be re-enabled by
     * enableOrientationListener or onResume.
     */
    private void disableOrientationListener() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /**
     * Forwards the new configuration, with the host activity, so the layout can rearrange its
     * widgets.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (dashboardLayout != null) {
            dashboardLayout.onConfigurationChanged(getDashboardActivity(), newConfig);
        }
    }

    /**
     * Undoes the observer registration made in onViewCreated so the layout no longer receives this
     * fragment's lifecycle events.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (dashboardLayout != null) {
            getLifecycle().removeObserver(dashboardLayout);
        }
    }

    /**
     * When the fragment is shown again, tab visibility follows the layout's isLayoutTransformable
     * rather than the widget list.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden && dashboardLayout != null) {
            notifyParentVisibility(dashboardLayout.isLayoutTransformable());
        }
    }

    /**
     * Low memory makes the layout run onInit again.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (dashboardLayout != null) {
            dashboardLayout.onInit();
        }
    }

    /**
     * Reads the current resource configuration, since this callback carries no Configuration of
     * its own.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);

        if (dashboardLayout != null) {
            dashboardLayout.onConfigurationChanged(getDashboardActivity(), getResources().getConfiguration());
        }
    }

    /**
     * Does nothing unless the fragment is visible and its host activity implements
     * TabsVisibilityListener.
     */
    private void notifyParentVisibility(boolean visible) {
        if (isVisible() && getActivity() instanceof TabsVisibilityListener) {
            ((TabsVisibilityListener) getActivity()).setTabsVisible(visible);
        }
    }

    /**
     * Rebinds from the profile while keeping the user's tab. For example, on tab 3 the id is read
     * first, bindProject rebuilds the list, and onTabChanged(3, false) restores it. If the project
     * is no longer in the profile, the existing widgets are just refreshed.
     */
    private void reloadProject() {
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project != null) {
            if (dashboardLayout == null) {
                bindProject(project);
            } else {
                int tabId = dashboardLayout.getTabId();
                bindProject(project);
                if (dashboardLayout != null) {
                    dashboardLayout.onTabChanged(tabId, false);
                }
            }
        } else if (dashboardLayout != null) {
            dashboardLayout.refreshWidgets();
        }
    }

    /**
     * A message equal to the one in a still-visible snackbar is ignored; otherwise a new themed
     * snackbar is anchored on the dashboard layout.
     */
    private void showSnackbar(String message, int length) {
        if (snackbar != null && snackbar.isShown()) {
            if (message.equals(snackbarMessage)) {
                return;
            }
        }
        snackbarMessage = message;
        snackbar = Snackbar.make(dashboardLayout, message, length);
        ThemeStyler.styleSnackbar(snackbar);
        snackbar.show();
    }

    /**
     * Ignores picks for projects or widgets no longer present. The selection index is stored as
     * the widget's string value, so choosing 2 sets "2". The layout is refreshed, and a
     * WriteValueAction is sent only when the menu has a pin.
     */
    @Override
    public void onMenuItemChanged(int widgetId, int newSelected, String name) {
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project == null) {
            return;
        }

        Widget widget = project.getWidget(widgetId);
        if (widget instanceof Menu) {
            Menu menuWidget = (Menu) widget;
            String[] labels = menuWidget.getLabels();
            if (newSelected <= labels.length) {
                menuWidget.setValue(String.valueOf(newSelected));

                if (dashboardLayout != null) {
                    dashboardLayout.onWidgetUpdated(menuWidget.getId());
                }

                if (menuWidget.isPinNotEmpty()) {
                    ServerAction serverAction = WriteValueAction.obtain(menuWidget, projectId);
                    AbstractActivity.dispatchAction(serverAction, BaseDashboardFragment.this);
                }
            }
        }
    }

    /**
     * Returns at once if the fragment has no context. Permissions are requested only when both
     * fine and coarse location are denied, first through a rationale snackbar when one is due.
     * With either granted, it checks that location is turned on and otherwise shows the
     * location-disabled snackbar; with location on, Play Services availability is checked.
     */
    private void checkLocationPermissions() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // Each flag is true when that permission is not yet granted.
        boolean needsFineLocation = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
        boolean needsCoarseLocation = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;

        if (needsFineLocation && needsCoarseLocation) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)
                    || (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION))) {
                // Provide an additional rationale to the user.

                Snackbar snackbar = Snackbar.make(dashboardLayout, StringIds.prompt_gps_permission, Snackbar.LENGTH_LONG);
                snackbar.setAction(StringIds.action_grant_permission, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
                    }
                });
                ThemeStyler.styleSnackbar(snackbar);
                snackbar.show();
            } else {
                // Request  permissions. These will be granted/denied in the onRequestPermissionResult.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
            }
        } else {
            if (!LocationUtil.isLocationEnabled(context)) {
                LocationSnackbar.showLocationDisabled(dashboardLayout);
            } else {
                AppBase application = getDashboardApplication();
                application.checkPlayServices(getDashboardActivity());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 101 is the request code used in checkLocationPermissions. A denial re-runs the check only
        // when a rationale is due, so it shows the rationale snackbar. A result array of any other
        // length, such as an empty one, is ignored.
        if (requestCode == 101 && (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)
                || shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION))) {
            if (grantResults.length == 1) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    checkLocationPermissions();
                }
            } else if (grantResults.length == 2) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    checkLocationPermissions();
                }
            }
        }
    }

    /**
     * Sets paused so the next resume reloads changes missed meanwhile. Unregistering here pairs
     * with the registration in onResume. The orientation sensor is also stopped.
     */
    @Override
    public void onPause() {
        super.onPause();

        this.paused = true;

        FragmentActivity activity = requireActivity();
        activity.unregisterReceiver(updateReceiver);

        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /**
     * Reloads before the receiver is registered, so the layout is current before new update
     * broadcasts arrive.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (paused) {
            reloadProject();
        }

        if (orientationListener != null) {
            orientationListener.enable();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zenbefen.android.UPDATE_WIDGETS_BY_TYPE");
        intentFilter.addAction("com.zenbefen.android.UPDATE_WIDGETS_BY_TARGET");
        intentFilter.addAction("com.zenbefen.android.UPDATE_WIDGETS_BY_IDS");

        // Priority 100 orders this receiver among others for the same actions when the broadcast
        // is ordered.
        intentFilter.setPriority(100);

        FragmentActivity activity = requireActivity();
        activity.registerReceiver(updateReceiver, intentFilter);
    }

    /**
     * Gives the layout the current configuration and then adds it as a lifecycle observer;
     * onDestroyView removes it. A layout set after this point is not registered here.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AbstractActivity activity = getDashboardActivity();

        if (dashboardLayout != null) {
            dashboardLayout.onConfigurationChanged(activity, getResources().getConfiguration());

            getLifecycle().addObserver(dashboardLayout);
        }
    }
}
