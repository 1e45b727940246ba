/*
 * Sends login credentials as command 2. The body combines the normalized login, the password, the
 * literal "android", the literal "3.2.0" and a token through HardwareMessage.create. Login and
 * password are kept in fields and carried through a Parcel in that order.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.HardwareMessage;

/**
 * Action to login into server using given credentials.
 */
public final class LoginAction extends ServerAction {

    private String login;
    private String password;

    public LoginAction(String login, String password, String token) {
        super((short) 2);

        this.login = login.toLowerCase().trim();
        this.password = password;
        setBody(HardwareMessage.create(this.login, password, "android", "3.2.0", token));
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    private LoginAction(Parcel in) {
        super(in);

        // Same order as writeToParcel: login first, then password.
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

    public static final Parcelable.Creator<LoginAction> CREATOR = new Parcelable.Creator<LoginAction>() {

        public LoginAction createFromParcel(Parcel in) {
            return new LoginAction(in);
        }

        public LoginAction[] newArray(int size) {
            return new LoginAction[size];
        }

    };

}
