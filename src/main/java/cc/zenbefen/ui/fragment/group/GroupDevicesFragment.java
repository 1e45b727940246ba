/*
 * Shows a checklist of devices for a group being created and hands the chosen device ids to the
 * hosting activity. newInstance packs the project id, widget id and group name into the arguments.
 * onCreateView builds the toolbar, the list and its adapter, and onViewCreated then reads the
 * arguments back to set the title and fill the adapter. The create button refuses an empty
 * selection with a message dialog; otherwise it calls onDevicesSelected, but only when the
 * activity implements GroupActionListener.
 */
package cc.zenbefen.ui.fragment.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.LayoutIds;
import app.base.StringIds;
import app.base.ViewIds;
import app.base.ui.devicetiles.DeviceSelectAdapter;
import cc.zenbefen.ui.fragment.MessageDialogFragment;
import cc.zenbefen.ui.fragment.ThemedFragment;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.devicetiles.DeviceTiles;
import com.zenbefen.android.model.widget.devicetiles.Tile;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ScreenStyle;

import java.util.ArrayList;

/**
 * Group creation devices select fragment.
 */
public class GroupDevicesFragment extends ThemedFragment {

    /**
     * Kept as a field because onViewCreated sets its title after onCreateView has created it.
     */
    private ThemedToolbar toolbar;
    private DeviceSelectAdapter deviceAdapter;

    /**
     * The three argument keys must match the ones onViewCreated reads back.
     */
    public static GroupDevicesFragment newInstance(int projectId, int widgetId, String name) {
        GroupDevicesFragment fragment = new GroupDevicesFragment();
        Bundle args = new Bundle();
        args.putInt("projectId", projectId);
        args.putInt("widgetId", widgetId);
        args.putString("name", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.widgetSettings.body;
    }

    @Override
    protected void applyThemeExtras(View rootView, AppTheme theme) {
        super.applyThemeExtras(rootView, theme);
        // Dereferences deviceAdapter, so it depends on onCreateView having created the adapter
        // first.
        deviceAdapter.setThemeName(theme.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.fr_devicetiles_group_devices, container, false);

        toolbar = rootView.findViewById(ViewIds.toolbar);
        toolbar.showCloseIcon();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        RecyclerView listDevices = rootView.findViewById(ViewIds.checklist_devices);

        listDevices.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        deviceAdapter = new DeviceSelectAdapter(StringIds.prompt_groups_add_device);
        listDevices.setAdapter(deviceAdapter);

        rootView.findViewById(ViewIds.button_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] deviceIds = deviceAdapter.getSelectedDeviceIds();
                // An empty selection only shows the error dialog in the child fragment manager,
                // and the listener is not called.
                if (deviceIds.length == 0) {
                    MessageDialogFragment.createWithMessage(getString(StringIds.error_group_create_no_devices))
                            .showMessage(getChildFragmentManager());
                    return;
                }

                // If the activity does not implement GroupActionListener, or is null, the tap does
                // nothing.
                if (getActivity() instanceof GroupActionListener) {
                    ((GroupActionListener) getActivity()).onDevicesSelected(deviceIds);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        // With no arguments the title stays unset and the list stays empty.
        if (args == null) {
            return;
        }

        String groupName = args.getString("name");
        toolbar.setTitle(groupName);

        // getInt gives 0 for a missing key, and 0 then goes through the same project and widget
        // lookups.
        int projectId = args.getInt("projectId");
        int widgetId = args.getInt("widgetId");

        UserProfile userProfile = UserProfile.INSTANCE;

        Project project = userProfile.getProjectById(projectId);
        // A missing project or a widget that is not DeviceTiles leaves the adapter without
        // devices.
        if (project == null) {
            return;
        }

        DeviceTiles deviceTiles;
        Widget widget = project.getWidget(widgetId);
        if (widget instanceof DeviceTiles) {
            deviceTiles = ((DeviceTiles) widget);
        } else {
            return;
        }

        ArrayList<Tile> widgetTiles = deviceTiles.getTiles();
        ArrayList<Device> devices = new ArrayList<>(widgetTiles.size());
        // With no tiles, every device in the profile is offered. Otherwise only devices referenced
        // by tiles are offered, in tile order. Example: tiles pointing at ids 3, 7 and 3, where 7
        // is unknown to the profile, give the list [device 3, device 3], because unresolved ids
        // are skipped and repeats are not removed.
        if (widgetTiles.isEmpty()) {
            devices.addAll(userProfile.getDevices());
        } else {
            for (Tile tile : widgetTiles) {
                Device device = userProfile.getDevice(tile.getDeviceId());
                if (device != null) {
                    devices.add(device);
                }
            }
        }

        deviceAdapter.setDevices(devices);
    }

}
