/*
 * Sends a login and a token, combined by HardwareMessage.create, as the body of command 40. Only
 * the login is kept in this class, for callers and for restoring from a Parcel.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.HardwareMessage;

/**
 * Action to get server app is running to.
 */
public final class GetServerAction extends ServerAction {

    /**
     * The token has no field of its own here; it exists only in the body built at construction.
     */
    private String login;

    public GetServerAction(String login, String token) {
        super((short) 40);

        this.login = login;
        setBody(HardwareMessage.create(login, token));
    }

    public String getLogin() {
        return login;
    }

    private GetServerAction(Parcel in) {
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
        // Written after the base state, in the same position the Parcel constructor reads it from.
        dest.writeString(login);
    }

    public static final Parcelable.Creator<GetServerAction> CREATOR = new Parcelable.Creator<GetServerAction>() {

        public GetServerAction createFromParcel(Parcel in) {
            return new GetServerAction(in);
        }

        public GetServerAction[] newArray(int size) {
            return new GetServerAction[size];
        }

    };

}
