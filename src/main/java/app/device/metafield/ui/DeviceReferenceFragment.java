/*
 * Lets the user pick one device as the value of a device-reference meta field. The device list is
 * kept on the meta field. When it is missing, a GetDeviceReferenceMetaFieldAction is sent, and
 * onResponse stores the returned devices and rebuilds the name array. deviceNames, selectedIndex
 * and pendingLoad are shared across these steps. A tap before the list arrives sets pendingLoad,
 * so the picker opens when the response comes in.
 */
package app.device.metafield.ui;

import android.os.Bundle;
import android.view.View;

import cc.zenbefen.ui.fragment.dialog.StringPickerFragment;
import cc.zenbefen.widget.block.PickerLayout;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.metafields.DeviceReferenceMetaField;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDeviceReferenceMetaFieldAction;
import com.zenbefen.android.model.protocol.response.device.DeviceReferenceMetaFieldResponse;

import app.res.ids.LayoutRes;
import app.res.ids.StringIdRes;
import app.res.ids.ViewIds;

public class DeviceReferenceFragment extends MetaFieldView<DeviceReferenceMetaField> implements StringPickerFragment.StringPickerListener {

    private PickerLayout referencePicker;

    /**
     * Names are kept in the same order as the meta field's devices, so a picker index is also a
     * device index.
     */
    private String[] deviceNames = new String[0];
    /**
     * -1 means no device matches the stored selected id.
     */
    private int selectedIndex = 0;
    private boolean pendingLoad = false;

    public DeviceReferenceFragment() {
    }

    public static DeviceReferenceFragment newInstance(int projectId, int deviceId, DeviceReferenceMetaField metaField) {
        DeviceReferenceFragment fragment = new DeviceReferenceFragment();
        Bundle args = new Bundle();
        args.putInt("projectId", projectId);
        args.putInt("deviceId", deviceId);
        args.putParcelable("metaField", metaField);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.fr_device_metafield_device_reference;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);

        referencePicker = view.findViewById(ViewIds.action_reference);
        referencePicker.setHint(StringIdRes.hint_metafield_no_references);
        referencePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDevicePicker();
            }
        });

    }

    private void showDevicePicker() {
        if (metaField == null) {
            return;
        }

        Device[] devices = metaField.getDevices();
        if (devices == null) {
            // Devices are requested first; the picker opens once the response arrives
            pendingLoad = true;
            sendAction(new GetDeviceReferenceMetaFieldAction(deviceId, metaField.getId()));
            return;
        } else if (devices.length == 0) {
            return;
        }

        String title = metaField.getName() == null ? "" : metaField.getName();

        // With selectedIndex at -1, null is passed so the picker starts with nothing selected.
        String selected = this.selectedIndex == -1 ? null : deviceNames[selectedIndex];
        StringPickerFragment fragment = StringPickerFragment.newInstanceWithSelection(title, deviceNames, selected);
        fragment.show(getChildFragmentManager(), "options");
    }

    @Override
    public String getInputValue() {
        return referencePicker.checkInput();
    }

    @Override
    public void onItemSelected(int index, String value) {
        this.selectedIndex = index;
        referencePicker.setText(value);

        if (metaField != null) {
            Device[] devices = metaField.getDevices();
            // If the index is outside the device array, or there is no array, -1 is stored as the
            // selected device id.
            if (devices != null && index >= 0 && index < devices.length) {
                Device selectedDevice = devices[index];
                metaField.setSelectedDeviceId(selectedDevice.getId());
            } else {
                metaField.setSelectedDeviceId(-1);
            }
        }
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        if (response instanceof DeviceReferenceMetaFieldResponse) {
            DeviceReferenceMetaFieldResponse deviceReferenceMetaFieldResponse = (DeviceReferenceMetaFieldResponse) response;
            Device[] devices = deviceReferenceMetaFieldResponse.getObjectBody();
            if (devices != null) {
                if (metaField != null) {
                    // The devices are stored on the meta field before the picker reopens. This way
                    // showDevicePicker finds them and does not send a second request.
                    metaField.setDevices(devices);
                }
                updateDeviceList(devices);

                // Only a tap sets pendingLoad. The request sent from bindMetaField leaves it
                // false, so that response fills the list without opening the picker.
                if (pendingLoad) {
                    showDevicePicker();
                    pendingLoad = false;
                }
            }
        }
    }

    private void updateDeviceList(Device[] devices) {
        if (metaField == null) {
            referencePicker.setText(null);
            return;
        }

        int selectedId = metaField.getSelectedDeviceId();
        String name = null;

        // The loop counts down from the last device, so when ids repeat, the lowest index wins.
        // For example, ids 5, 7, 5 with selected id 5 give selectedIndex 0.
        selectedIndex = -1;
        int index;
        int length = devices.length;
        deviceNames = new String[length];
        for (index = length - 1; index >= 0; index--) {
            Device device = devices[index];
            deviceNames[index] = device.getName();
            if (device.getId() == selectedId) {
                name = device.getName();
                selectedIndex = index;
            }
        }
        // When nothing matches, the name stays null and selectedIndex stays -1.
        referencePicker.setText(name);
    }

    @Override
    protected void bindMetaField(DeviceReferenceMetaField mf) {
        super.bindMetaField(mf);

        int selectedId = mf.getSelectedDeviceId();

        UserProfile profile = UserProfile.INSTANCE;
        // The name is first taken from the user profile, so the picker can show the selection
        // before the device list has loaded.
        Device referenceDevice = profile.getDevice(selectedId);
        if (referenceDevice != null) {
            referencePicker.setText(referenceDevice.getName());
        }

        // The empty-input error names this meta field, and the required flag follows isMandatory.
        referencePicker.setEmptyError(getString(StringIdRes.hint_metafield_list, mf.getName()));
        referencePicker.setRequired(mf.isMandatory());

        Device[] devices = mf.getDevices();
        if (devices == null) {
            sendAction(new GetDeviceReferenceMetaFieldAction(deviceId, mf.getId()));
        } else {
            updateDeviceList(devices);
        }
    }

}
