/*
 * Builds the delete request for one device by passing a fixed command code and the id to
 * DeviceServerAction and setting the body; CREATOR lets Android rebuild it from a Parcel.
 */
package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.action.DeviceServerAction;

/**
 * Deletes one device. The body is the device id.
 */
public final class DeleteDeviceAction extends DeviceServerAction {

    public DeleteDeviceAction(int deviceId) {
        super((short) 44, deviceId);
        // The body is the id in decimal, so 17 becomes "17".
        setBody(String.valueOf(deviceId));
    }

    private DeleteDeviceAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<DeleteDeviceAction> CREATOR = new Parcelable.Creator<DeleteDeviceAction>() {
        public DeleteDeviceAction createFromParcel(Parcel in) {
            return new DeleteDeviceAction(in);
        }

        public DeleteDeviceAction[] newArray(int size) {
            return new DeleteDeviceAction[size];
        }
    };
}
