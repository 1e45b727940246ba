/*
 * Wraps an OrgLocation in a server request with command code 208, serialized to JSON by the shared
 * widget Gson instance.
 */
package com.zenbefen.android.model.protocol.action.organization;

import android.os.Parcel;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.organization.OrgLocation;
import com.zenbefen.android.util.GsonFactory;

public class CreateOrgLocationAction extends ServerAction {

    public static final Creator<CreateOrgLocationAction> CREATOR = new Creator<CreateOrgLocationAction>() {
        @Override
        public CreateOrgLocationAction createFromParcel(Parcel source) {
            return new CreateOrgLocationAction(source);
        }

        @Override
        public CreateOrgLocationAction[] newArray(int size) {
            return new CreateOrgLocationAction[size];
        }
    };

    /**
     * Only the base class state is restored. The location lives only in the body, so no extra
     * field is parceled.
     */
    private CreateOrgLocationAction(Parcel in) {
        super(in);
    }

    public CreateOrgLocationAction(OrgLocation orgLocation) {
        super((short) 208);
        setBody(GsonFactory.getWidgetGson().toJson(orgLocation));
    }
}
