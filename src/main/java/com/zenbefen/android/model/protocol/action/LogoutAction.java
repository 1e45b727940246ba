/*
 * Server action with the fixed id 0x42, sent either without a body or with a token as its body,
 * and parcelable through CREATOR.
 */
package com.zenbefen.android.model.protocol.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;

public class LogoutAction extends ServerAction {

    public static final Parcelable.Creator<LogoutAction> CREATOR = new Parcelable.Creator<LogoutAction>() {
        @Override
        public LogoutAction createFromParcel(Parcel source) {
            return new LogoutAction(source);
        }

        @Override
        public LogoutAction[] newArray(int size) {
            return new LogoutAction[size];
        }
    };

    public LogoutAction() {
        super((short) 0x42);
    }

    private LogoutAction(Parcel source) {
        super(source);
    }

    public LogoutAction(String token) {
        super((short) 0x42);
        setBody(token);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adds nothing to the parcel beyond what ServerAction writes, matching the Parcel
        // constructor, which only calls super.
        super.writeToParcel(dest, flags);
    }
}
