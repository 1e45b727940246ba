/*
 * Keeps the device-tiles widget of each project in step with server traffic. When a widget
 * response or a full profile load arrives, it copies the cached visibility flag onto the widget,
 * rebuilds tiles from the profile's devices, and forces a supported sort order. It then restores
 * the tile and group remembered in the application's WidgetCache and asks the server for their
 * dashboard or group values. Device log events and status changes go through setDeviceOnline,
 * which updates tile online flags and each group's offline-ID array, while device deletions
 * trigger a refresh.
 */
package com.zenbefen.android.communication.handler.widget;

import com.zenbefen.android.WidgetCache;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler2.WidgetHandler;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.EventType;
import com.zenbefen.android.model.device.LogEvent;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDeviceDashboardAction;
import com.zenbefen.android.model.protocol.action.widget.devicetiles.GetGroupWidgetsValuesAction;
import com.zenbefen.android.model.protocol.response.device.DeviceStatusChangedResponse;
import com.zenbefen.android.model.protocol.response.device.HardwareLogResponse;
import com.zenbefen.android.model.protocol.response.user.LoadProfileResponse;
import com.zenbefen.android.model.protocol.response.widget.WidgetResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.devicetiles.DeviceTiles;
import com.zenbefen.android.model.widget.devicetiles.Group;
import com.zenbefen.android.model.widget.devicetiles.SortType;
import com.zenbefen.android.model.widget.devicetiles.Tile;
import com.zenbefen.android.model.protocol.Action;

import app.logging.LogHelper;

import org.apache.commons.lang3.ArrayUtils;

import java.util.List;

public final class DeviceTilesHandler implements WidgetHandler {

    public DeviceTilesHandler() {
    }

    /**
     * Empty: all work for this widget type happens in onServerResponse.
     */
    @Override
    public void onWidgetLoad(CommunicationService service, Project project, Widget widget) {
    }

    /**
     * Dispatches on the runtime class of the response, and only the first matching branch runs.
     * The deletion branch is reached only for responses of none of the four handled classes whose
     * action ID is a device deletion.
     */
    @Override
    public void onServerResponse(CommunicationService service, ServerResponse response, ServerAction action) {
        if (response instanceof WidgetResponse) {
            WidgetResponse widgetResponse = (WidgetResponse) response;
            // A response for a project the profile does not hold is dropped.
            Project project = UserProfile.INSTANCE.getProjectById(widgetResponse.getProjectId());
            if (project == null) {
                return;
            }

            Widget widget = project.getWidget(widgetResponse.getWidgetId());
            // A missing widget, or one of another type, falls through with no effect.
            if (widget instanceof DeviceTiles) {
                DeviceTiles widgetDeviceTiles = (DeviceTiles) widget;

                final WidgetCache widgetCache = service.application.manager;
                final int projectId = project.getId();

                // Visibility comes from the application-wide cache keyed by project ID, not from
                // the response.
                final boolean onTiles = widgetCache.isVisible(projectId);
                widgetDeviceTiles.setOnTiles(onTiles);
                // Tiles are rebuilt from the profile's device list. The tile and group lookups
                // below run after this, against the refreshed widget.
                widgetDeviceTiles.refresh(UserProfile.INSTANCE.getDevices());

                // Debug trace only, one line per tile; it changes no state.
                for (Tile tile : widgetDeviceTiles.getTiles()) {
                    LogHelper.getProvider().getLogger("DeviceTiles").debug("tile = {}", tile);
                }

                // A null sort type, or one that ArrayUtils.indexOf cannot find in
                // SortType.SUPPORTED (it returns -1), is replaced by DEVICE_CREATED_DESC.
                SortType sortType = widgetDeviceTiles.getSortType();
                if (sortType == null || ArrayUtils.indexOf(SortType.SUPPORTED, sortType) == -1) {
                    widgetDeviceTiles.setSortType(SortType.DEVICE_CREATED_DESC);
                }

                // -1 means no tile is remembered. Otherwise the cached value is used as a device
                // ID, and an ID with no tile after refresh is skipped silently.
                final int tileId = widgetCache.getTile(projectId);
                if (tileId != -1) {
                    Tile tile = widgetDeviceTiles.getTileByDeviceId(tileId);
                    if (tile != null) {
                        widgetDeviceTiles.setActiveTile(tile);
                        // The tile is marked active locally before the dashboard request for that
                        // device is sent.
                        GetDeviceDashboardAction getDashboardAction = new GetDeviceDashboardAction(projectId, tile);
                        service.sendAction(getDashboardAction);
                    }
                }

                // Same pattern for the remembered group: -1 means none, and an ID with no matching
                // group is ignored.
                final int groupId = widgetCache.getGroup(projectId);
                if (groupId != -1) {
                    Group group = widgetDeviceTiles.getGroupById(groupId);
                    if (group != null) {
                        widgetDeviceTiles.setActiveGroup(group);
                        // Group widgets are filled from locally stored pin values first, so stored
                        // data is in place before the request for fresh values goes out.
                        UserProfile.INSTANCE.updateGroupWidgetsFromPinsStorage(group.getId(), widgetDeviceTiles, group);

                        GetGroupWidgetsValuesAction groupWidgetsValuesAction = new GetGroupWidgetsValuesAction(projectId, widgetDeviceTiles.getId(), group);
                        service.sendAction(groupWidgetsValuesAction);
                    }
                }
            }
        } else if (response instanceof LoadProfileResponse) {
            // A full profile load applies the same restore steps to every project that has a
            // device-tiles widget, rather than to the one widget a response names.
            List<Project> projects = UserProfile.INSTANCE.getProjects();
            final WidgetCache widgetCache = service.application.manager;
            for (Project project : projects) {
                DeviceTiles widgetDeviceTiles = project.getDeviceTiles();
                if (widgetDeviceTiles != null) {
                    final int projectId = project.getId();

                    final boolean onTiles = widgetCache.isVisible(projectId);
                    widgetDeviceTiles.setOnTiles(onTiles);
                    widgetDeviceTiles.refresh(UserProfile.INSTANCE.getDevices());

                    SortType sortType = widgetDeviceTiles.getSortType();
                    if (sortType == null || ArrayUtils.indexOf(SortType.SUPPORTED, sortType) == -1) {
                        widgetDeviceTiles.setSortType(SortType.DEVICE_CREATED_DESC);
                    }

                    final int tileId = widgetCache.getTile(projectId);
                    if (tileId != -1) {
                        Tile tile = widgetDeviceTiles.getTileByDeviceId(tileId);
                        if (tile != null) {
                            widgetDeviceTiles.setActiveTile(tile);
                            GetDeviceDashboardAction getDashboardAction = new GetDeviceDashboardAction(projectId, tile);
                            service.sendAction(getDashboardAction);
                        }
                    }

                    final int groupId = widgetCache.getGroup(projectId);
                    if (groupId != -1) {
                        Group group = widgetDeviceTiles.getGroupById(groupId);
                        if (group != null) {
                            widgetDeviceTiles.setActiveGroup(group);
                            UserProfile.INSTANCE.updateGroupWidgetsFromPinsStorage(group.getId(), widgetDeviceTiles, group);

                            GetGroupWidgetsValuesAction groupWidgetsValuesAction = new GetGroupWidgetsValuesAction(projectId, widgetDeviceTiles.getId(), group);
                            service.sendAction(groupWidgetsValuesAction);
                        }
                    }
                }
            }
        } else if (response instanceof HardwareLogResponse) {
            // A log response without an event has nothing to apply and is ignored.
            HardwareLogResponse hardwareLogResponse = (HardwareLogResponse) response;
            LogEvent event = hardwareLogResponse.getLogEvent();
            if (event == null) {
                return;
            }

            List<Project> projects = UserProfile.INSTANCE.getProjects();
            for (Project project : projects) {
                DeviceTiles widgetDeviceTiles = project.getDeviceTiles();
                // Only projects whose tiles widget reports the device as connected are touched.
                // Event types other than ONLINE and OFFLINE change nothing.
                if (widgetDeviceTiles != null && widgetDeviceTiles.isDeviceConnected(event.getDeviceId())) {
                    EventType eventType = event.getEventType();
                    if (eventType == EventType.ONLINE) {
                        setDeviceOnline(widgetDeviceTiles, event.getDeviceId(), true);
                    } else if (eventType == EventType.OFFLINE) {
                        setDeviceOnline(widgetDeviceTiles, event.getDeviceId(), false);
                    }
                }
            }
        } else if (response instanceof DeviceStatusChangedResponse) {
            // Unlike log events, a status change is applied to every project with a tiles widget,
            // with no isDeviceConnected check.
            DeviceStatusChangedResponse deviceStatusChangedResponse = (DeviceStatusChangedResponse) response;
            final int deviceId = deviceStatusChangedResponse.getDeviceId();

            List<Project> projects = UserProfile.INSTANCE.getProjects();

            boolean connected = deviceStatusChangedResponse.isOnline();

            for (Project project : projects) {
                DeviceTiles deviceTiles = project.getDeviceTiles();

                if (deviceTiles != null) {
                    setDeviceOnline(deviceTiles, deviceId, connected);
                }
            }
        } else if (response.getActionId() == Action.DELETE_DEVICES
                || response.getActionId() == Action.DELETE_DEVICE) {
            // A deletion rebuilds the tiles of every project from the profile's device list. No
            // tile or group is restored here.
            List<Project> projects = UserProfile.INSTANCE.getProjects();
            for (Project project : projects) {
                DeviceTiles deviceTiles = project.getDeviceTiles();

                if (deviceTiles != null) {
                    deviceTiles.refresh(UserProfile.INSTANCE.getDevices());
                }
            }
        }
    }

    /**
     * Sets the online flag on the device's tile, if it has one, and updates every group holding
     * the device. Going offline appends the ID only when it is absent, and coming online removes
     * it only when it is present, so repeated events add no duplicates. Example: with offline IDs
     * {5, 9}, device 7 going offline gives {5, 9, 7}, and device 5 then coming online gives {9,
     * 7}.
     */
    private void setDeviceOnline(DeviceTiles deviceTiles, int deviceId, boolean connected) {
        Tile tile = deviceTiles.getTileByDeviceId(deviceId);
        if (tile != null) {
            tile.setOnline(connected);
        }

        // A null result skips the group step, and only the tile flag changes.
        Group[] groups = deviceTiles.getGroupsByDeviceId(deviceId);
        if (groups != null) {
            for (Group group : groups) {
                // ArrayUtils treats a null array as empty for contains, and add on a null array
                // returns a new one-element array.
                int[] offlineDevices = group.getOfflineDeviceIds();

                if (connected) {
                    if (ArrayUtils.contains(offlineDevices, deviceId)) {
                        group.setOfflineDeviceIds(ArrayUtils.removeElement(offlineDevices, deviceId));
                    }
                } else {
                    if (!ArrayUtils.contains(offlineDevices, deviceId)) {
                        group.setOfflineDeviceIds(ArrayUtils.add(offlineDevices, deviceId));
                    }
                }
            }
        }
    }

    /**
     * WidgetHandlerManager routes responses with these action IDs here, indexing handlers by the
     * IDs they return. Each call builds a new array.
     */
    @Override
    public int[] getActionIds() {
        return new int[]{
                70, 3, 64, 71, 4, 103, 44
        };
    }

    /**
     * Empty: widget changes need no work in this handler.
     */
    @Override
    public void onWidgetChanged(CommunicationService service, Project project, Widget widget) {
    }

}
