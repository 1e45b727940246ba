/*
 * Device-scoped action under code 9 whose body is only the device id written as decimal text. The
 * same id also goes to the DeviceServerAction superclass, and parceling adds no state of its own.
 */
package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.action.DeviceServerAction;

/**
 * RefreshTokenAction class.
 */
public final class RefreshTokenAction extends DeviceServerAction {

    public static final Parcelable.Creator<RefreshTokenAction> CREATOR = new Parcelable.Creator<RefreshTokenAction>() {
        @Override
        public RefreshTokenAction createFromParcel(Parcel in) {
            return new RefreshTokenAction(in);
        }

        @Override
        public RefreshTokenAction[] newArray(int size) {
            return new RefreshTokenAction[size];
        }
    };

    public RefreshTokenAction(int deviceId) {
        super((short) 9, deviceId);
        // The body is a plain number, not JSON: device id 42 yields the body "42".
        setBody(String.valueOf(deviceId));
    }

    private RefreshTokenAction(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes nothing beyond the superclass data, which matches the Parcel constructor, since
        // it reads only what super(in) reads.
        super.writeToParcel(dest, flags);
    }
}
