/*
 * Sends the password value held by the given User as the whole body of command 176. No other state
 * is added, so parceling is left to ServerAction.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.auth.User;

/**
 * Action to delete the current user's own account, confirmed by the user's password.
 */
public class SelfDeleteUserAction extends ServerAction {

    public SelfDeleteUserAction(User user) {
        super((short) 176);
        // A null user throws NullPointerException here, before any body is set.
        setBody(user.password);
    }

    private SelfDeleteUserAction(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<SelfDeleteUserAction> CREATOR = new Parcelable.Creator<SelfDeleteUserAction>() {

        public SelfDeleteUserAction createFromParcel(Parcel in) {
            return new SelfDeleteUserAction(in);
        }

        public SelfDeleteUserAction[] newArray(int size) {
            return new SelfDeleteUserAction[size];
        }

    };

}
