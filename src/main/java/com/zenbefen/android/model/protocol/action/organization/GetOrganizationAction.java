/*
 * Requests the user's organization as a bodiless ServerAction with command 172. Android rebuilds
 * it from a Parcel through CREATOR, which calls the private Parcel constructor.
 */
package com.zenbefen.android.model.protocol.action.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;

/**
 * Asks for the user's organization. It has no body.
 */
public final class GetOrganizationAction extends ServerAction {

    public GetOrganizationAction() {
        super((short) 172);
    }

    /**
     * Restores only what ServerAction wrote, since this class adds no fields. It is reached only
     * through CREATOR.
     */
    private GetOrganizationAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<GetOrganizationAction> CREATOR = new Parcelable.Creator<GetOrganizationAction>() {
        public GetOrganizationAction createFromParcel(Parcel in) {
            return new GetOrganizationAction(in);
        }

        public GetOrganizationAction[] newArray(int size) {
            return new GetOrganizationAction[size];
        }
    };
}
