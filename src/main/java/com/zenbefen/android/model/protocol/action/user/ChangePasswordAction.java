/*
 * Combines the old and new passwords with HardwareMessage.create into the body of command 179. It
 * keeps the new password so it can be read back, also after a round trip through a Parcel.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.HardwareMessage;

/**
 * Action to change account password.
 */
public final class ChangePasswordAction extends ServerAction {

    private String newPassword;

    public ChangePasswordAction(String login, String oldPassword, String newPassword) {
        super((short) 179);

        this.newPassword = newPassword;
        // The old password goes first and the new one second; swapping the arguments changes the
        // body that is sent.
        setBody(HardwareMessage.create(oldPassword, newPassword));
    }

    public String getNewPassword() {
        return newPassword;
    }

    private ChangePasswordAction(Parcel in) {
        super(in);

        // Read after super(in), matching writeToParcel, which writes this field after the
        // ServerAction data.
        newPassword = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(newPassword);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ChangePasswordAction> CREATOR = new Parcelable.Creator<ChangePasswordAction>() {

        public ChangePasswordAction createFromParcel(Parcel in) {
            return new ChangePasswordAction(in);
        }

        public ChangePasswordAction[] newArray(int size) {
            return new ChangePasswordAction[size];
        }

    };

}
