/*
 * Holds the reported version; the copy constructor and copy() overwrite it from another instance,
 * which must not be null.
 */
package com.zenbefen.android.model.device;

/**
 * What the device reported about its hardware and firmware.
 */
public class HardwareInfo {

    private String version;

    public HardwareInfo() {
    }

    public HardwareInfo(HardwareInfo other) {
        copy(other);
    }

    public void copy(HardwareInfo other) {
        this.version = other.version;
    }

    public String getVersion() {
        return version;
    }
}
