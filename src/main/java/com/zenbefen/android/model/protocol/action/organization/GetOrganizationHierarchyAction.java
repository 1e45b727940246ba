/*
 * Requests the organization hierarchy as a ServerAction that carries command 168 and no body. The
 * public constructor is for sending, and the private Parcel constructor, reached through CREATOR,
 * is for rebuilding a parcelled copy.
 */
package com.zenbefen.android.model.protocol.action.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;

/**
 * Asks for the organization's hierarchy. It has no body.
 */
public final class GetOrganizationHierarchyAction extends ServerAction {

    public GetOrganizationHierarchyAction() {
        super((short) 168);
    }

    /**
     * Reads back only the ServerAction state, because there is no body to restore.
     */
    private GetOrganizationHierarchyAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<GetOrganizationHierarchyAction> CREATOR = new Parcelable.Creator<GetOrganizationHierarchyAction>() {
        public GetOrganizationHierarchyAction createFromParcel(Parcel in) {
            return new GetOrganizationHierarchyAction(in);
        }

        public GetOrganizationHierarchyAction[] newArray(int size) {
            return new GetOrganizationHierarchyAction[size];
        }
    };
}
