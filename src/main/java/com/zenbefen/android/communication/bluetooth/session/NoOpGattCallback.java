/*
 * Implements every GattCallback method with an empty body, for places that need a callback object
 * but must ignore all BLE events.
 */
package com.zenbefen.android.communication.bluetooth.session;

import android.bluetooth.BluetoothGattCharacteristic;

import com.zenbefen.android.communication.ble.gatt.GattCallback;

/**
 * NoOp GattCallback
 *
 */
class NoOpGattCallback implements GattCallback {

    @Override
    public void onCharacteristicRead(BluetoothGattCharacteristic characteristic) {
    }

    @Override
    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
    }

    @Override
    public void onStateChanged(int status) {

    }

    @Override
    public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic) {
    }

}
