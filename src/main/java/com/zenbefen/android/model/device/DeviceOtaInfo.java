package com.zenbefen.android.model.device;

/**
 * State of a firmware update of the device.
 */
public class DeviceOtaInfo {
}
