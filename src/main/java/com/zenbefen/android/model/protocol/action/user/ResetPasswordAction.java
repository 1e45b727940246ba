/*
 * Builds the requests of a password reset. All of them are sent as command 81 and are told apart
 * by the first word of the body, "start", "verify" or "reset". Each one also records the matching
 * START, VERIFY or RESET value in the type field. That type is the only state this class adds to
 * the Parcel.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.protocol.HardwareMessage;

/**
 * Action to do restore password operation. 3 steps required to restore password.
 */
public class ResetPasswordAction extends ServerAction {

    public static final int START = 0;
    public static final int VERIFY = 1;
    public static final int RESET = 2;

    /**
     * Final, so the Parcel constructor must assign it; it is read with readInt in the same
     * position writeToParcel writes it.
     */
    private final int type;

    private ResetPasswordAction(String body, int type) {
        super((short) 81);
        this.type = type;

        setBody(body);
    }

    public static ResetPasswordAction reset(String token, String login, String newPassword) {
        // The new password is hashed together with the login, normalized the same way start
        // normalizes it, before it goes into the body, so the login should match the one given to
        // start. The plain new password is not stored in the action.
        String pass = User.createPasswordHash(newPassword, login.toLowerCase().trim());
        return new ResetPasswordAction(HardwareMessage.create("reset", token, pass), RESET);
    }

    public static ResetPasswordAction start(String login, String info) {
        // The login is lower-cased and trimmed; info is sent as given after it.
        return new ResetPasswordAction(HardwareMessage.create("start", login.toLowerCase().trim(), info), START);
    }

    public static ResetPasswordAction verify(String token) {
        return new ResetPasswordAction(HardwareMessage.create("verify", token), VERIFY);
    }

    public int getType() {
        return type;
    }

    //-------- impl parcelable ----------------

    private ResetPasswordAction(Parcel in) {
        super(in);
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ResetPasswordAction> CREATOR = new Parcelable.Creator<ResetPasswordAction>() {

        public ResetPasswordAction createFromParcel(Parcel in) {
            return new ResetPasswordAction(in);
        }

        public ResetPasswordAction[] newArray(int size) {
            return new ResetPasswordAction[size];
        }

    };

}
