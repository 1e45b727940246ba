/*
 * Six transport kinds a device can use, with no extra data.
 */
package com.zenbefen.android.model.enums;

/**
 * How a device reaches the server.
 */
public enum ConnectionType {
    ETHERNET,
    WI_FI,
    USB,
    GSM,
    BLUETOOTH,
    BLE
}
