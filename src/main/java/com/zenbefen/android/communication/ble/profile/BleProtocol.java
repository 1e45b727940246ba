/*
 * Transport kind of each TimingConfig; findProfile matches only BLE_RAW entries.
 */
package com.zenbefen.android.communication.ble.profile;

public enum BleProtocol {
    BLE_RAW, BLE_LIGHTBLUEBIN, BLUETOOTH_SERIAL
}
