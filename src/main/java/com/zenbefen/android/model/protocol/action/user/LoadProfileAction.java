/*
 * Builds command 3 through ProjectServerAction in one of two ways. Either it passes a dash id of
 * -1 and sets no body, or it passes the given dash id to the base class and also sends it as the
 * decimal string body.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * Action to load profile of current active user.
 */
public final class LoadProfileAction extends ProjectServerAction {

    public LoadProfileAction() {
        // -1 goes to the base class as the dash id, and setBody is not called, so this form
        // carries no body set by this class.
        super(-1, (short) 3);
    }

    public LoadProfileAction(int dashId) {
        super(dashId, (short) 3);

        // For dashId 12 the body is the string "12", and the same 12 was already handed to the
        // base class.
        setBody(String.valueOf(dashId));
    }

    private LoadProfileAction(Parcel in) {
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

    public static final Parcelable.Creator<LoadProfileAction> CREATOR = new Parcelable.Creator<LoadProfileAction>() {

        public LoadProfileAction createFromParcel(Parcel in) {
            return new LoadProfileAction(in);
        }

        public LoadProfileAction[] newArray(int size) {
            return new LoadProfileAction[size];
        }

    };

}
