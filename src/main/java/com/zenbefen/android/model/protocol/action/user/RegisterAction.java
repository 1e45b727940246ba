/*
 * Sends a new-account request as command 1. The body is the normalized login and a password hash,
 * combined by HardwareMessage.create. Only the login is kept and parceled.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.HardwareMessage;

/**
 * Register action to create new account on the server.
 */
public final class RegisterAction extends ServerAction {

    private String login;

    public RegisterAction(String login, String passwordHash) {
        super((short) 1);

        this.login = login.toLowerCase().trim();
        // The hash is passed on as given; this class does no hashing itself.
        setBody(HardwareMessage.create(this.login, passwordHash));
    }

    public String getLogin() {
        return login;
    }

    private RegisterAction(Parcel in) {
        super(in);
        login = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(login);
    }

    public static final Parcelable.Creator<RegisterAction> CREATOR = new Parcelable.Creator<RegisterAction>() {

        public RegisterAction createFromParcel(Parcel in) {
            return new RegisterAction(in);
        }

        public RegisterAction[] newArray(int size) {
            return new RegisterAction[size];
        }

    };

}
