/*
 * Wraps a device-scoped server action with a caller-chosen action id and a body string, and lets
 * Android rebuild it from a Parcel through CREATOR.
 */
package com.zenbefen.android.model.protocol.action;

import android.os.Parcel;
import android.os.Parcelable;

public final class ForwardAction extends DeviceServerAction {

    public static final Parcelable.Creator<ForwardAction> CREATOR = new Parcelable.Creator<ForwardAction>() {
        @Override
        public ForwardAction createFromParcel(Parcel source) {
            return new ForwardAction(source);
        }

        @Override
        public ForwardAction[] newArray(int size) {
            return new ForwardAction[size];
        }
    };

    /**
     * Declares no fields of its own, so all reading is left to DeviceServerAction.
     */
    private ForwardAction(Parcel source) {
        super(source);
    }

    public ForwardAction(short action, int deviceId, String body) {
        super(action, deviceId);
        setBody(body);
    }

}
