/*
 * Declares the listener that GattConnection calls with characteristic writes, reads, notifications
 * and numeric connection-state codes such as 3, 4, 6 and 7.
 */
package com.zenbefen.android.communication.ble.gatt;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Receives GATT events forwarded by {@link GattConnection}.
 */
public interface GattCallback {

    void onCharacteristicWrite(BluetoothGattCharacteristic characteristic);

    void onCharacteristicRead(BluetoothGattCharacteristic characteristic);

    void onCharacteristicChanged(BluetoothGattCharacteristic characteristic);

    void onStateChanged(int newState);
}
