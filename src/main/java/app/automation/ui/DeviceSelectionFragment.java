/*
 * Lists the devices usable for automation, filtered by the condition and action flags given to
 * newInstance. It reports the tapped device's id to the activity if the activity implements
 * DeviceSelectionCallback. onResume sends GetDevicesForAutomationAction only while the adapter is
 * empty and shows the progress bar until the response arrives. onResponse then either fills the
 * adapter or shows an indefinite Snackbar with the error message.
 */
package app.automation.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.ui.widgets.SpacingItemDecoration;

import cc.zenbefen.automation.widget.device.DeviceAdapter;
import cc.zenbefen.ui.fragment.ServerActionFragment;
import cc.zenbefen.widget.ThemeStyler;
import cc.zenbefen.widget.themed.ThemedProgressBar;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.newpalahsu.ttt.R;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDevicesForAutomationAction;
import com.zenbefen.android.model.protocol.response.device.GetDevicesForAutomationResponse;
import com.zenbefen.android.util.ErrorMessages;
import com.zenbefen.android.util.OSUtil;
import com.google.android.material.snackbar.Snackbar;

public class DeviceSelectionFragment extends ServerActionFragment {

    private ThemedProgressBar progressBar;
    private DeviceAdapter deviceAdapter;

    /**
     * Read from the arguments in onViewCreated, which runs before onResume sends them in the
     * request.
     */
    private boolean condition;
    private boolean action;

    public interface DeviceSelectionCallback {

        void onDeviceSelected(int deviceId);

    }

    /**
     * Both flags go into the arguments, and onViewCreated reads them back with a default of false.
     */
    public static DeviceSelectionFragment newInstance(boolean condition, boolean action) {
        DeviceSelectionFragment fragment = new DeviceSelectionFragment();
        Bundle args = new Bundle(2);
        args.putBoolean("action", action);
        args.putBoolean("condition", condition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResponse(ServerResponse serverResponse) {
        super.onResponse(serverResponse);
        // The progress bar is hidden for any device response. Only a null body is treated as
        // failure: its ErrorMessages text appears in a Snackbar of indefinite length, which stays
        // until it is dismissed.
        if (serverResponse instanceof GetDevicesForAutomationResponse) {
            progressBar.setVisibility(View.GONE);

            Device[] devices = ((GetDevicesForAutomationResponse) serverResponse).getObjectBody();
            if (devices != null) {
                deviceAdapter.setDevices(devices);
            } else {
                String message = ErrorMessages.getFragmentErrorMessage(this, serverResponse);
                Snackbar snackbar = Snackbar.make(getView(), message, Snackbar.LENGTH_INDEFINITE);
                ThemeStyler.styleSnackbar(snackbar);
                snackbar.show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fr_automation_datastream_devices, container, false);

        ThemedToolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.showCloseIcon();
        toolbar.setTitle(R.string.title_device_selection);
        toolbar.setShadowEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        progressBar = view.findViewById(R.id.progress);

        RecyclerView deviceRecycler = view.findViewById(R.id.recycler_devices);
        Context context = inflater.getContext();
        deviceRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        deviceRecycler.setAdapter(deviceAdapter = new DeviceAdapter());
        if (deviceRecycler.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) deviceRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        deviceRecycler.addItemDecoration(new SpacingItemDecoration(OSUtil.dpToPx(2.0f, context)));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The click listener is cleared here, and onViewCreated sets a new one on the adapter
        // created with the next view.
        deviceAdapter.setListener(null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty adapter triggers the request and shows the spinner. Once devices are loaded, a
        // later resume reuses them without asking the server again.
        if (deviceAdapter.getItemCount() == 0) {
            sendAction(new GetDevicesForAutomationAction(condition, action));
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            action = args.getBoolean("action");
            condition = args.getBoolean("condition");
        }

        // The click forwards the device id only when the activity implements
        // DeviceSelectionCallback; otherwise nothing happens.
        deviceAdapter.setListener(new DeviceAdapter.OnDeviceClickListener() {
            @Override
            public void onDeviceClick(int deviceId) {
                if (getActivity() instanceof DeviceSelectionCallback) {
                    ((DeviceSelectionCallback) getActivity()).onDeviceSelected(deviceId);
                }
            }
        });
    }

}
