/*
 * Wraps an integer role as the decimal string body of command 173. It adds no fields, so parceling
 * is left entirely to ServerAction.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;

/**
 * Action to get user role.
 */
public class GetUserRoleAction extends ServerAction {

    public GetUserRoleAction(int role) {
        super((short) 173);
        // For role 3 the body is the string "3".
        setBody(String.valueOf(role));
    }

    /**
     * Restores nothing of its own, because writeToParcel writes only the base state.
     */
    private GetUserRoleAction(Parcel in) {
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

    public static final Parcelable.Creator<GetUserRoleAction> CREATOR = new Parcelable.Creator<GetUserRoleAction>() {

        public GetUserRoleAction createFromParcel(Parcel in) {
            return new GetUserRoleAction(in);
        }

        public GetUserRoleAction[] newArray(int size) {
            return new GetUserRoleAction[size];
        }

    };

}
