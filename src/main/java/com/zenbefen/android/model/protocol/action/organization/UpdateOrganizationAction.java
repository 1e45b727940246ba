/*
 * Sends command 139 to update an organization. The Organization is copied into an OrganizationDTO,
 * the DTO's name is replaced with the given one, and the DTO is serialized with the widget Gson
 * instance as the body.
 */
package com.zenbefen.android.model.protocol.action.organization;

import android.os.Parcel;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.organization.Organization;
import com.zenbefen.android.model.organization.OrganizationDTO;
import com.zenbefen.android.util.GsonFactory;

public class UpdateOrganizationAction extends ServerAction {

    public static final Creator<UpdateOrganizationAction> CREATOR = new Creator<UpdateOrganizationAction>() {
        @Override
        public UpdateOrganizationAction createFromParcel(Parcel source) {
            return new UpdateOrganizationAction(source);
        }

        @Override
        public UpdateOrganizationAction[] newArray(int size) {
            return new UpdateOrganizationAction[size];
        }
    };

    /**
     * Only the base state is parceled; the organization exists only as the serialized body.
     */
    private UpdateOrganizationAction(Parcel in) {
        super(in);
    }

    public UpdateOrganizationAction(Organization organization, String name) {
        super((short) 139);
        OrganizationDTO organizationDTO = new OrganizationDTO(organization);
        // The name is set after the copy, so it overrides whatever name the organization carried.
        // The other fields go out as copied.
        organizationDTO.setName(name);

        setBody(GsonFactory.getWidgetGson().toJson(organizationDTO));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
