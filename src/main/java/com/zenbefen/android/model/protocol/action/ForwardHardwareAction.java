/*
 * Device-scoped server action with the fixed action id 0x41 and a caller-supplied body; CREATOR
 * rebuilds it from a Parcel.
 */
package com.zenbefen.android.model.protocol.action;

import android.os.Parcel;
import android.os.Parcelable;

public final class ForwardHardwareAction extends DeviceServerAction {

    public static final Parcelable.Creator<ForwardHardwareAction> CREATOR = new Parcelable.Creator<ForwardHardwareAction>() {
        @Override
        public ForwardHardwareAction createFromParcel(Parcel source) {
            return new ForwardHardwareAction(source);
        }

        @Override
        public ForwardHardwareAction[] newArray(int size) {
            return new ForwardHardwareAction[size];
        }
    };


    public ForwardHardwareAction(int deviceId, String body) {
        super((short) 0x41, deviceId);
        setBody(body);
    }

    /**
     * Reads only what DeviceServerAction wrote, since this class adds no fields; it stays private
     * so that rebuilding from a Parcel goes through CREATOR.
     */
    private ForwardHardwareAction(Parcel source) {
        super(source);
    }
}
