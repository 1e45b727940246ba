/*
 * Shows the widget dashboard of a single tile inside a device tiles widget, picked by project,
 * widget and tile ids that come from the fragment arguments or from saved state. onViewCreated
 * reads the ids and binds the project, and createWidgetList builds the dashboard from the tile
 * template's widgets, marks the tile active, restores the selected tab and asks the server for the
 * device dashboard if the active tile is not initialized yet. onResume and unhiding send that
 * request again, and onResponse rebinds the layout when a matching successful
 * DeviceDashboardResponse arrives. The selected tab index is tracked through a dashboard listener
 * and saved together with the ids.
 */
package cc.zenbefen.ui.fragment.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.dashboard.AbstractDashboardLayout;
import cc.zenbefen.dashboard.DashboardLayout;
import cc.zenbefen.dashboard.DashboardListenerAdapter;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDeviceDashboardAction;
import com.zenbefen.android.model.protocol.response.device.DeviceDashboardResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.devicetiles.DeviceTiles;
import com.zenbefen.android.model.widget.devicetiles.Tile;
import com.zenbefen.android.model.widget.devicetiles.TileTemplate;
import com.zenbefen.android.model.widget.interfaces.Tabs;

import app.base.LayoutIds;

/**
 * Dashboard fragment.
 *
 */
public class DeviceTileDashboardFragment extends BaseDashboardFragment {

    /**
     * widgetId and tileId stay 0 until onViewCreated reads them; tileId is always looked up with
     * getTileByDeviceId.
     */
    private int widgetId;
    private int tileId;
    /**
     * Updated by the listener installed in setDashboardLayout, saved under "tab_id", and pushed
     * back into the Tabs widget and the layout whenever the dashboard is rebuilt.
     */
    private int tabIndex = 0;

    /**
     * Returns new instance of {@link DeviceTileDashboardFragment}.
     *
     * @param projectId an id of project to show
     * @param widgetId an id of device tiles widget
     * @param tileId an id of tile whose widget to show
     * @return DeviceTileDashboardFragment
     */
    public static DeviceTileDashboardFragment newInstance(int projectId, int widgetId, int tileId) {
        // The keys must match those read in onViewCreated; "tab_id" is not put here, so a new
        // fragment starts on tab 0 through that read's default.
        DeviceTileDashboardFragment fragment = new DeviceTileDashboardFragment();
        Bundle args = new Bundle(3);
        args.putInt("project_id", projectId);
        args.putInt("widget_id", widgetId);
        args.putInt("tile_id", tileId);
        fragment.setArguments(args);
        return fragment;
    }

    private void requestDeviceDashboard() {
        // Nothing is sent unless the dashboard layout reports itself active.
        if (!getDashboardLayout().isActive()) {
            return;
        }

        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project != null && project.getDeviceTiles() != null) {
            // The tile is found through project.getDeviceTiles() here, while onResponse and
            // createWidgetList go through getWidget(widgetId).
            Tile tile = project.getDeviceTiles().getTileByDeviceId(tileId);
            if (tile != null) {
                sendAction(new GetDeviceDashboardAction(projectId, tile));
            }
        }
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        if (response instanceof DeviceDashboardResponse) {
            DeviceDashboardResponse deviceDashboardResponse = (DeviceDashboardResponse) response;
            // Responses for another device or project are ignored: with tileId 7, a response
            // carrying device id 9 leaves the layout untouched.
            if (response.isSuccess()
                    && deviceDashboardResponse.getDeviceId() == tileId
                    && deviceDashboardResponse.getProjectId() == projectId) {
                DashboardLayout dashboardLayout = (DashboardLayout) getDashboardLayout();
                if (dashboardLayout != null) {
                    Project project = UserProfile.INSTANCE.getProjectById(projectId);
                    if (project != null) {
                        Widget widget = project.getWidget(widgetId);
                        if (widget instanceof DeviceTiles) {
                            DeviceTiles deviceTiles = (DeviceTiles) widget;
                            Tile tile = deviceTiles.getTileByDeviceId(tileId);
                            if (tile != null) {
                                // Rebinding is followed by onTabChanged with the stored index so
                                // the user's tab survives the refresh.
                                dashboardLayout.setTileProject(project, deviceTiles, tile);
                                dashboardLayout.onTabChanged(tabIndex, true);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setDashboardLayout(AbstractDashboardLayout dashboardLayout) {
        super.setDashboardLayout(dashboardLayout);
        // The cast requires a DashboardLayout; any other AbstractDashboardLayout throws
        // ClassCastException.
        DashboardLayout dashboardLayout1 = (DashboardLayout) dashboardLayout;
        // The layout's own scroll and tab saving are switched off; the tab is instead kept in
        // tabIndex and saved by onSaveInstanceState.
        dashboardLayout1.disableScrollSaving();
        dashboardLayout1.disableTabSaving();
        dashboardLayout1.setDashboardListener(new DashboardListenerAdapter() {
            @Override
            public void onTabSelected(int index) {
                DeviceTileDashboardFragment.this.tabIndex = index;
            }
        });
    }

    @Override
    protected WidgetList createWidgetList(AbstractDashboardLayout dashboard, Project project) {
        Widget widget = project.getWidget(widgetId);
        // Each missing link (widget not DeviceTiles, no tile for the id, no template) yields an
        // empty list instead of failing.
        if (!(widget instanceof DeviceTiles)) {
            return new WidgetList();
        }

        DeviceTiles deviceTiles = (DeviceTiles) widget;
        Tile tile = deviceTiles.getTileByDeviceId(tileId);
        if (tile == null) {
            return new WidgetList();
        }

        TileTemplate template = deviceTiles.getTemplateById(tile.getTemplateId());
        if (template == null) {
            return new WidgetList();
        }

        WidgetList widgets = template.getWidgets();

        // The tile is made active before the isActiveTileInitialized check below, so that check
        // refers to this tile.
        deviceTiles.setActiveTile(tile);

        // The Tabs widget receives the index as text, e.g. tabIndex 2 becomes "2".
        Widget widget1 = widgets.getWidgetByType(WidgetType.TABS);
        if (widget1 instanceof Tabs) {
            ((Tabs) widget1).setValue(String.valueOf(tabIndex));
        }

        DashboardLayout dashboardLayout = ((DashboardLayout) dashboard);
        dashboardLayout.setTileProject(project, deviceTiles, tile);
        dashboardLayout.onTabChanged(tabIndex, true);

        if (!deviceTiles.isActiveTileInitialized()) { //if device dashboard is not loaded yet  - request
            //request device dashboard
            sendAction(new GetDeviceDashboardAction(projectId, tile));
        }

        return widgets;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view of this layout must be a DashboardLayout for the cast below.
        View root = inflater.inflate(LayoutIds.fr_dashboard, container, false);
        DashboardLayout dashboardLayout = (DashboardLayout) root;

        setDashboardLayout(dashboardLayout);

        return root;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            requestDeviceDashboard();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        requestDeviceDashboard();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("project_id", projectId);
        outState.putInt("widget_id", widgetId);
        outState.putInt("tile_id", tileId);
        outState.putInt("tab_id", tabIndex);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Saved state takes precedence over the arguments; "tab_id" only exists in saved state, so
        // a first launch gets 0.
        Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
        if (args != null) {
            projectId = args.getInt("project_id");
            widgetId = args.getInt("widget_id");
            tileId = args.getInt("tile_id");
            tabIndex = args.getInt("tab_id", 0);
            // If the profile has no project with this id, nothing is bound and the dashboard stays
            // empty.
            Project project = UserProfile.INSTANCE.getProjectById(projectId);
            if (project != null) {
                bindProject(project);
            }
        }
    }

}
