/*
 * Adds a device id to a project-scoped server action and carries it through a Parcel after the
 * parent's fields. The Parcel constructor reads deviceId after super(source), matching
 * writeToParcel, which writes it after super.writeToParcel; changing either order would misread
 * the parcel.
 */
package com.zenbefen.android.model.protocol.action;

import android.annotation.SuppressLint;
import android.os.Parcel;

@SuppressLint("ParcelCreator")
public class DeviceProjectServerAction extends ProjectServerAction {

    private int deviceId;

    public DeviceProjectServerAction(Parcel source) {
        super(source);
        deviceId = source.readInt();
    }

    public DeviceProjectServerAction(short actionId, int projectId, int deviceId) {
        super(projectId, actionId);
        this.deviceId = deviceId;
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
