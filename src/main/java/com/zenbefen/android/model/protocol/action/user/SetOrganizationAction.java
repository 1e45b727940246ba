/*
 * Sends an organization id as the decimal string body of command 170, so 42 becomes "42". It adds
 * no fields, so parceling is left to ServerAction.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;

/**
 * Action to set user organization id.
 */
public class SetOrganizationAction extends ServerAction {

    public SetOrganizationAction(int backendId) {
        super((short) 170);
        setBody(String.valueOf(backendId));
    }

    /**
     * Restores nothing of its own, matching writeToParcel, which writes only the base state.
     */
    private SetOrganizationAction(Parcel in) {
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

    public static final Parcelable.Creator<SetOrganizationAction> CREATOR = new Parcelable.Creator<SetOrganizationAction>() {

        public SetOrganizationAction createFromParcel(Parcel in) {
            return new SetOrganizationAction(in);
        }

        public SetOrganizationAction[] newArray(int size) {
            return new SetOrganizationAction[size];
        }

    };
}
