/*
 * Adds a device id to a server action and parcels it after the parent's fields, reading it back
 * from the same position.
 */
package com.zenbefen.android.model.protocol.action;

import android.annotation.SuppressLint;
import android.os.Parcel;

import com.zenbefen.android.model.ServerAction;

/**
 * Lint's missing-CREATOR warning is suppressed because only subclasses such as ForwardAction
 * declare a CREATOR.
 */
@SuppressLint("ParcelCreator")
public class DeviceServerAction extends ServerAction {

    private int deviceId;

    public DeviceServerAction(Parcel source) {
        super(source);
        deviceId = source.readInt();
    }

    public DeviceServerAction(short actionId, int deviceId) {
        super(actionId);
        this.deviceId = deviceId;
    }

    public static int getDeviceId(ServerAction serverAction) {
        // Any action that is not a DeviceServerAction, null included, yields -1.
        if (serverAction instanceof DeviceServerAction) {
            return ((DeviceServerAction) serverAction).getDeviceId();
        }
        return -1;
    }

    public int getDeviceId() {
        return deviceId;
    }

    protected void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(deviceId);
    }
}
