/*
 * Requests the organization's locations with command 207. It sets no body and adds no state beyond
 * ServerAction, so parceling relies wholly on the base class.
 */
package com.zenbefen.android.model.protocol.action.organization;

import android.os.Parcel;

import com.zenbefen.android.model.ServerAction;

public class GetOrganizationLocationsAction extends ServerAction {

    public static final Creator<GetOrganizationLocationsAction> CREATOR = new Creator<GetOrganizationLocationsAction>() {
        @Override
        public GetOrganizationLocationsAction createFromParcel(Parcel source) {
            return new GetOrganizationLocationsAction(source);
        }

        @Override
        public GetOrganizationLocationsAction[] newArray(int size) {
            return new GetOrganizationLocationsAction[size];
        }
    };

    public GetOrganizationLocationsAction() {
        super((short) 207);
    }

    /**
     * Restores only the ServerAction state, which matches the inherited writeToParcel.
     */
    private GetOrganizationLocationsAction(Parcel in) {
        super(in);
    }

}
