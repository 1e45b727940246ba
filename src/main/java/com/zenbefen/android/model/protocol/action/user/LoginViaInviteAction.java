/*
 * Builds command 125 from an invite token, the password, the literal "android", the literal
 * "3.2.0" and a token, combined by HardwareMessage.create. The normalized login and the password
 * are kept in fields for callers and carried through a Parcel in that order.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.HardwareMessage;

/**
 * Login via invite action.
 */
public final class LoginViaInviteAction extends ServerAction {

    private String login;
    private String password;

    public LoginViaInviteAction(String inviteToken, String login, String password, String token) {
        super((short) 125);

        // Lower-cased and trimmed as in LoginAction. The body is built from the invite token, so
        // the login reaches only this field and getLogin.
        this.login = login.toLowerCase().trim();
        this.password = password;
        setBody(HardwareMessage.create(inviteToken, password, "android", "3.2.0", token));
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    private LoginViaInviteAction(Parcel in) {
        super(in);

        // Read in the order writeToParcel writes: login, then password.
        login = in.readString();
        password = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(login);
        dest.writeString(password);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LoginViaInviteAction> CREATOR = new Parcelable.Creator<LoginViaInviteAction>() {

        public LoginViaInviteAction createFromParcel(Parcel in) {
            return new LoginViaInviteAction(in);
        }

        public LoginViaInviteAction[] newArray(int size) {
            return new LoginViaInviteAction[size];
        }

    };

}
