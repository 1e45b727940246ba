/*
 * Contract for widgets tied to devices: checking and dropping device ids, and refreshing against a
 * device list.
 */
package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.Device;

import java.util.List;

public interface DeviceConnectedWidget {

    boolean isDeviceConnected(int deviceId);

    boolean isDeviceRemovalAllowed();

    void onDeviceRemoved(int deviceId);

    boolean refresh(List<Device> devices);

    void removeNotExistingDevices(List<Device> devices);

}
