/*
 * Builds the action that sends a login token as the whole request body, under one of two command
 * ids chosen by the factory methods. The token is also kept in a field and carried through a
 * Parcel, so a restored action can still report it.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;

/** Login action to login to bluetooth hardware based on given token. */
public final class BluetoothLoginAction extends ServerAction {

    /**
     * Set once and only read afterwards; it is written after the ServerAction state, so
     * writeToParcel and the Parcel constructor must keep the same order.
     */
    private String token;

    private BluetoothLoginAction(short commandId, String token) {
        super(commandId);

        this.token = token;
        setBody(token);
    }

    public String getToken() {
        return token;
    }

    private BluetoothLoginAction(Parcel in) {
        super(in);
        token = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(token);
    }

    /**
     * The two factories differ only in the command id handed to ServerAction, 29 here and 2 in
     * oldLoginAction; both send the same token body.
     */
    public static BluetoothLoginAction newLoginAction(String token) {
        return new BluetoothLoginAction((short) 29, token);
    }

    public static BluetoothLoginAction oldLoginAction(String token) {
        return new BluetoothLoginAction((short) 2, token);
    }

    public static final Parcelable.Creator<BluetoothLoginAction> CREATOR = new Parcelable.Creator<BluetoothLoginAction>() {

        public BluetoothLoginAction createFromParcel(Parcel in) {
            return new BluetoothLoginAction(in);
        }

        public BluetoothLoginAction[] newArray(int size) {
            return new BluetoothLoginAction[size];
        }

    };

}
