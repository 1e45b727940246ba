package com.zenbefen.android.communication.bluetooth.session;

import android.bluetooth.BluetoothGattCharacteristic;

import com.zenbefen.android.communication.session.bluetooth.transport.gatt.GattCallback;

/**
 * NoOp GattCallback
 *
 */
class NoOpGattCallback implements GattCallback {

    /**
     * Every callback is empty, so events delivered to this instance have no effect.
     */
    @Override
    public void onDataRead(BluetoothGattCharacteristic characteristic) {
    }

    @Override
    public void onDataChanged(BluetoothGattCharacteristic characteristic) {
    }

    @Override
    public void onBluetoothServiceStateChanged(int status) {

    }

    @Override
    public void onDataWritten(BluetoothGattCharacteristic characteristic) {
    }

}
