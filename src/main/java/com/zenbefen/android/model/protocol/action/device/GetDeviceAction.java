/*
 * Builds a device fetch request with a fixed command code; the body comes from
 * HardwareMessage.create, and CREATOR restores instances from a Parcel through the superclass.
 */
package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;

/**
 * Asks for one device. Body: device id '\0' whether the full device (with its metafields and
 * data streams) is wanted.
 */
public final class GetDeviceAction extends DeviceServerAction {

    public GetDeviceAction(int deviceId, boolean full) {
        super((short) 50, deviceId);
        setBody(HardwareMessage.create(deviceId, full));
    }

    /**
     * Private, so only CREATOR builds an instance from a Parcel; this class adds no fields, so all
     * state is restored by DeviceServerAction.
     */
    private GetDeviceAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<GetDeviceAction> CREATOR = new Parcelable.Creator<GetDeviceAction>() {
        public GetDeviceAction createFromParcel(Parcel in) {
            return new GetDeviceAction(in);
        }

        public GetDeviceAction[] newArray(int size) {
            return new GetDeviceAction[size];
        }
    };
}
