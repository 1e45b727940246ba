/*
 * Shows a project's device tiles widget with optional group tabs that stack the tiles by group.
 * reloadTiles re-reads the DeviceTiles from UserProfile, reapplies the selected group stacking,
 * rebuilds or hides the tab strip depending on tabsEnabled, and hands the project to the layout.
 * Server responses go first to the DeviceTilesNavigator, then trigger a full reload (profile or
 * this widget changed), a widget refresh (device list, status, device-state log event, synced
 * value) or a snackbar for a failed device dashboard request. selectedGroupId and
 * selectedDeviceIds together hold the group filter across reloads, with -1 and null meaning no
 * group. The host activity, if it is a TabsVisibilityListener, is told when the tabs show or hide.
 */
package cc.zenbefen.ui.fragment.dashboard;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.dashboard.DeviceTilesDashboardLayout;
import cc.zenbefen.dashboard.widget.WidgetActionListener;
import cc.zenbefen.ui.activity.AbstractActivity;
import cc.zenbefen.ui.fragment.ServerActionFragment;
import cc.zenbefen.widget.ThemeStyler;
import cc.zenbefen.widget.themed.ThemedTabLayout;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.LogEvent;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.device.DeviceDashboardResponse;
import com.zenbefen.android.model.protocol.response.device.DeviceStatusChangedResponse;
import com.zenbefen.android.model.protocol.response.device.GetDevicesResponse;
import com.zenbefen.android.model.protocol.response.device.HardwareLogResponse;
import com.zenbefen.android.model.protocol.response.user.LoadProfileResponse;
import com.zenbefen.android.model.protocol.response.widget.SyncValueResponse;
import com.zenbefen.android.model.protocol.response.widget.WidgetResponse;
import com.zenbefen.android.model.widget.devicetiles.DeviceTiles;
import com.zenbefen.android.model.widget.devicetiles.Group;
import com.zenbefen.android.model.widget.devicetiles.Tile;
import com.zenbefen.android.util.ErrorMessages;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import app.base.LayoutIds;
import app.base.StringIds;
import app.base.ViewIds;
import app.ui.helper.DeviceTilesNavigator;

import java.util.ArrayList;

/**
 * Device tiles dashboard fragment.
 *
 */
public class DeviceTilesDashboardFragment extends ServerActionFragment {

    /**
     * Found in onCreateView and registered as a lifecycle observer only between onViewCreated and
     * onDestroyView.
     */
    private DeviceTilesDashboardLayout dashboardLayout;

    /**
     * Created in onViewCreated; onResponse and onActivityResult dereference it without a check, so
     * they assume the view has been created.
     */
    private DeviceTilesNavigator controller;

    private ThemedTabLayout tabLayout;

    /**
     * Set by showTabs and hideTabs; reloadTiles and resumeTiles use it to decide whether tabs are
     * built and shown.
     */
    private boolean tabsEnabled;

    private int projectId = -1;

    /**
     * Refreshed from the DeviceTiles in reloadTiles; used to filter WidgetResponse,
     * SyncValueResponse and layout value changes to this widget.
     */
    private int tilesId = -1;

    /**
     * The pair works as one filter: reloadTiles stacks tiles only when the group id is not -1 and
     * the device ids are non-null.
     */
    private int selectedGroupId = -1;
    private int[] selectedDeviceIds = null;

    //------------------------------------------------------------------------------------------------------------------
    // Tabs
    //------------------------------------------------------------------------------------------------------------------

    private void populateTabs(DeviceTiles deviceTiles) {
        // When no groups pass the filter, the selection is dropped and the strip is hidden instead
        // of showing a lone "all devices" tab.
        ArrayList<Group> groups = deviceTiles.getFilteredGroups();

        if (groups.isEmpty()) {
            selectedGroupId = -1;
            selectedDeviceIds = null;

            tabLayout.setVisibility(View.GONE);
            notifyTabsVisible(false);
            return;
        }

        // The listener can overwrite the selection fields while tabs are added, so the previous
        // selection is copied first.
        int storedGroupId = selectedGroupId;
        int[] storedDeviceIds = selectedDeviceIds;
        tabLayout.removeAllTabs();

        TabLayout.Tab allTabItem = tabLayout.newTab();
        allTabItem.setText(StringIds.prompt_all_devices);
        // Tag -1 marks the "all devices" tab; the selection listener looks the tag up as a group
        // id.
        allTabItem.setTag(-1);
        tabLayout.addTab(allTabItem);

        boolean groupSelected = false;
        for (Group group : groups) {
            int groupId = group.getId();
            TabLayout.Tab tabItem = tabLayout.newTab();
            tabItem.setText(group.getName());
            tabItem.setTag(groupId);
            tabLayout.addTab(tabItem);
            // The old group is reselected only if it still exists and had device ids; select()
            // runs the listener, which stores fresh device ids cloned from the group.
            if (groupId == storedGroupId && storedDeviceIds != null) {
                tabItem.select();
                groupSelected = true;
            }
        }

        if (groupSelected) {
            // This uses the fields just refreshed by the listener, not the stored copies.
            deviceTiles.setTilesStackingByGroup(selectedGroupId, selectedDeviceIds);
        } else {
            // The previous group has vanished or none was chosen, so the filter falls back to all
            // devices.
            selectedGroupId = -1;
            selectedDeviceIds = null;
            allTabItem.select();
        }

        // 1 - fixed tabs, 0 - scrollable tabs
        if (groups.size() < 3) {
            tabLayout.setTabMode(1);
        } else {
            tabLayout.setTabMode(0);
        }

        // The strip is built either way but shown only when the tiles report isOnTiles.
        if (deviceTiles.isOnTiles()) {
            tabLayout.setVisibility(View.VISIBLE);
            notifyTabsVisible(true);
        } else {
            tabLayout.setVisibility(View.GONE);
            notifyTabsVisible(false);
        }
    }

    private void notifyTabsVisible(boolean visible) {
        // The activity is told only while this fragment is visible and only if it implements
        // TabsVisibilityListener.
        if (isVisible() && (getActivity() instanceof TabsVisibilityListener)) {
            ((TabsVisibilityListener) getActivity()).setTabsVisible(visible);
        }
    }

    /**
     * Hides the strip and redraws the unstacked widget, but leaves the selection fields and the
     * activity untouched.
     */
    private void clearTileStacking(DeviceTiles deviceTiles) {
        tabLayout.setVisibility(View.GONE);
        deviceTiles.disableTilesStacking();
        dashboardLayout.setWidget(deviceTiles);
    }

    public void showTabs() {
        // The flag is set before the view check, so a reload after the view exists still builds
        // tabs.
        tabsEnabled = true;
        if (tabLayout == null) {
            return;
        }

        Project project = UserProfile.INSTANCE.getProjectById(this.projectId);
        if (project == null) {
            selectedGroupId = -1;
            selectedDeviceIds = null;
            tabLayout.setVisibility(View.GONE);
            notifyTabsVisible(false);
            return;
        }

        DeviceTiles deviceTiles = findDeviceTiles();
        if (deviceTiles == null) {
            selectedGroupId = -1;
            selectedDeviceIds = null;
            tabLayout.setVisibility(View.GONE);
            notifyTabsVisible(false);
            return;
        }

        populateTabs(deviceTiles);
    }

    @Override
    public void onOnlineStatusChanged(boolean online) {
        //do nothing
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        // Every response reaches the navigator first; below, the first matching type wins.
        controller.onServerResponse(response);

        if (response instanceof LoadProfileResponse) {
            reloadTiles();
        } else if (response instanceof WidgetResponse) {
            WidgetResponse widgetResponse = (WidgetResponse) response;
            // Only changes to this project's tiles widget cause a reload.
            if (widgetResponse.getProjectId() == projectId && widgetResponse.getWidgetId() == tilesId) {
                reloadTiles();
            }
        } else if (response instanceof GetDevicesResponse) {
            dashboardLayout.onWidgetUpdated(tilesId);
        } else if (response instanceof DeviceStatusChangedResponse) {
            dashboardLayout.onWidgetUpdated(tilesId);
        } else if (response instanceof HardwareLogResponse) {
            LogEvent logEvent = ((HardwareLogResponse) response).getLogEvent();
            // Only log events of a device-state type refresh the tiles.
            if (logEvent != null && logEvent.getEventType().isDeviceStateType()) {
                dashboardLayout.onWidgetUpdated(tilesId);
            }
        } else if (response instanceof SyncValueResponse) {
            if (((SyncValueResponse) response).getWidgetId() == this.tilesId) {
                dashboardLayout.onWidgetUpdated(tilesId);
            }
        } else if ((response instanceof DeviceDashboardResponse) && !response.isSuccess()) {
            // The snackbar is anchored to the dashboard layout and styled to the theme.
            Snackbar snackbar = Snackbar.make(dashboardLayout, ErrorMessages.getFragmentErrorMessage(this, response), Snackbar.LENGTH_LONG);
            ThemeStyler.styleSnackbar(snackbar);
            snackbar.show();
        }
    }

    /**
     * Extracts {@link DeviceTiles} object from current dashboard.
     *
     * @return a {@link DeviceTiles} object
     */
    public DeviceTiles findDeviceTiles() {
        // Returns null both when the project is missing and when it has no device tiles.
        Project currentProject = UserProfile.INSTANCE.getProjectById(projectId);
        if (currentProject == null) {
            return null;
        }

        return currentProject.getDeviceTiles();
    }

    public void hideTabs() {
        tabsEnabled = false;
        // The selection is cleared before the view check, so the next reload shows every tile
        // unstacked.
        selectedDeviceIds = null;
        selectedGroupId = -1;
        if (tabLayout == null) {
            return;
        }

        DeviceTiles deviceTiles = findDeviceTiles();
        if (deviceTiles != null) {
            clearTileStacking(deviceTiles);
        }

        notifyTabsVisible(false);
    }

    public void reloadTiles() {
        Project currentProject = UserProfile.INSTANCE.getProjectById(projectId);
        // Without a project, the layout is left as it was.
        if (currentProject == null) {
            return;
        }

        DeviceTiles deviceTiles = findDeviceTiles();
        if (deviceTiles != null) {
            this.tilesId = deviceTiles.getId();

            // Stacking is reapplied before the tabs are rebuilt, so the layout gets the filtered
            // tiles.
            if (selectedGroupId != -1 && selectedDeviceIds != null) {
                deviceTiles.setTilesStackingByGroup(selectedGroupId, selectedDeviceIds);
            } else {
                deviceTiles.disableTilesStacking();
            }

            if (tabsEnabled) {
                // With tabs enabled but no groups, stacking is cleared; populateTabs alone would
                // hide the strip without disabling stacking.
                if (deviceTiles.getFilteredGroups().isEmpty()) {
                    clearTileStacking(deviceTiles);
                } else {
                    populateTabs(deviceTiles);
                }
            } else {
                clearTileStacking(deviceTiles);
            }
        }

        // Runs even when the project has no device tiles.
        dashboardLayout.setProject(currentProject);
    }

    public void pauseTiles() {
        dashboardLayout.disableBottomBar();
        // Tab contents are kept, so resumeTiles can show the strip again without rebuilding it.
        if (tabLayout.getVisibility() != View.GONE) {
            tabLayout.setVisibility(View.GONE);
        }
        notifyTabsVisible(false);
    }

    public void resumeTiles() {
        dashboardLayout.enableBottomBar();
        // Tabs off: only the activity is told; existing tabs: just reveal them; none yet: build
        // them via showTabs.
        if (!tabsEnabled) {
            notifyTabsVisible(false);
        } else if (tabLayout.getTabCount() > 0) {
            if (tabLayout.getVisibility() != View.VISIBLE) {
                tabLayout.setVisibility(View.VISIBLE);
            }
            notifyTabsVisible(true);
        } else {
            showTabs();
        }
    }

    public void refreshTiles() {
        dashboardLayout.onWidgetUpdated(tilesId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload happens only when the navigator reports that it handled the result.
        if (controller.onActivityResult(requestCode, resultCode, data)) {
            reloadTiles();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dashboardLayout.onConfigurationChanged(getActivity(), newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.fr_dashboard_tiles, container, false);

        tabLayout = root.findViewById(ViewIds.tabs);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tabItem) {
                //do nothing
            }

            @Override
            public void onTabSelected(TabLayout.Tab tabItem) {
                DeviceTiles deviceTiles = findDeviceTiles();
                if (deviceTiles == null) {
                    return;
                }

                // Tags are set only by populateTabs; -1 or an unknown group id finds no group and
                // clears the filter.
                if (tabItem.getTag() instanceof Integer) {
                    int groupId = (int) tabItem.getTag();
                    Group selectedGroup = deviceTiles.getGroupById(groupId);

                    if (selectedGroup == null) {
                        selectedGroupId = -1;
                        selectedDeviceIds = null;
                        deviceTiles.disableTilesStacking();
                    } else {
                        selectedGroupId = groupId;
                        // The ids are copied so the stored filter stays fixed even if the group's
                        // array changes later.
                        selectedDeviceIds = org.apache.commons.lang3.ArrayUtils.clone(selectedGroup.getDeviceIds());
                        deviceTiles.setTilesStackingByGroup(groupId, selectedDeviceIds);
                    }

                    dashboardLayout.setWidget(deviceTiles);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tabItem) {
                //do nothing
            }
        });

        dashboardLayout = root.findViewById(ViewIds.layout_dashboard);
        dashboardLayout.setActionSenderProxy(new WidgetActionListener() {
            @Override
            public void onServerAction(ServerAction action) {
                sendAction(action);
            }

            @Override
            public void onValueChanged(int widgetId, Object value) {
                // Values from other widgets in the layout are ignored.
                if (widgetId != tilesId) {
                    return;
                }

                if (value instanceof Tile) {
                    Project project = UserProfile.INSTANCE.getProjectById(projectId);
                    if (project == null) {
                        return;
                    }

                    DeviceTiles deviceTiles = project.getDeviceTiles();
                    if (deviceTiles == null) {
                        return;
                    }

                    // Tile taps and group taps are handed to the navigator along with the project
                    // and its tiles.
                    controller.openTile(project, deviceTiles, (Tile) value);
                } else if (value instanceof Group) {
                    Project project = UserProfile.INSTANCE.getProjectById(projectId);
                    if (project == null) {
                        return;
                    }

                    DeviceTiles deviceTiles = project.getDeviceTiles();
                    if (deviceTiles == null) {
                        return;
                    }

                    controller.openGroup(project, deviceTiles, (Group) value);
                }
            }
        });

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes what onViewCreated set up: the navigator is detached and the layout stops
        // observing the lifecycle.
        controller.detach();
        getLifecycle().removeObserver(dashboardLayout);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // When unhidden, the activity is told tabs are visible only if the bottom bar is
            // showing, tabs are enabled and the strip is on screen; hiding sends no notice.
            if (dashboardLayout.isBottomBarVisible() && tabsEnabled) {
                if (tabLayout.getVisibility() == View.VISIBLE) {
                    notifyTabsVisible(true);
                }
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        dashboardLayout.onInit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads, so changes made to the profile while paused show up.
        reloadTiles();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getLifecycle().addObserver(dashboardLayout);

        // The host activity must be an AbstractActivity, or the cast throws.
        controller = new DeviceTilesNavigator((AbstractActivity) getActivity(), this);

        // The layout gets the current configuration before the first reload.
        dashboardLayout.onConfigurationChanged(getActivity(), getResources().getConfiguration());

        Bundle args = getArguments();
        if (args != null) {
            // If arguments exist but lack "projectId", getInt returns 0 and replaces the -1
            // default.
            this.projectId = args.getInt("projectId");
        }

        reloadTiles();
    }

}
