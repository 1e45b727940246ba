/*
 * Requests an organization's users with command 108. The organization id is sent as the plain
 * decimal text of the body, not as JSON.
 */
package com.zenbefen.android.model.protocol.action.organization;

import android.os.Parcel;

import com.zenbefen.android.model.ServerAction;

public final class GetOrganizationUsersAction extends ServerAction {

    public static final Creator<GetOrganizationUsersAction> CREATOR = new Creator<GetOrganizationUsersAction>() {
        @Override
        public GetOrganizationUsersAction createFromParcel(Parcel source) {
            return new GetOrganizationUsersAction(source);
        }

        @Override
        public GetOrganizationUsersAction[] newArray(int size) {
            return new GetOrganizationUsersAction[size];
        }
    };

    public GetOrganizationUsersAction(int orgId) {
        super((short) 108);
        // For orgId 42 the body is the string "42".
        setBody(String.valueOf(orgId));
    }

    /**
     * This constructor is protected, but the class is final, so only this class and its package
     * can reach it.
     */
    protected GetOrganizationUsersAction(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing is written after the base state, so the parcel constructor reads only what super
        // wrote.
        super.writeToParcel(dest, flags);
    }
}
