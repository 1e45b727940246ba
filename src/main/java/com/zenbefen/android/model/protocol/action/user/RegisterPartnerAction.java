/*
 * Serializes the email, company name and organization type name into a flat JSON object as the
 * body of command 15. There are no extra fields, so Parcel handling is left to ServerAction.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.organization.OrganizationType;
import com.google.gson.JsonObject;

public class RegisterPartnerAction extends ServerAction {

    public RegisterPartnerAction(String email, String companyName, OrganizationType organizationType) {
        super((short) 15);

        JsonObject json = new JsonObject();
        // Gson's addProperty stores a null email or companyName as JSON null rather than leaving
        // the key out.
        json.addProperty("email", email);
        json.addProperty("companyName", companyName);
        // name() gives the enum constant's declared name; a null type throws NullPointerException
        // before setBody runs.
        json.addProperty("partnerType", organizationType.name());
        setBody(json.toString());
    }

    public RegisterPartnerAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<RegisterPartnerAction> CREATOR = new Parcelable.Creator<RegisterPartnerAction>() {

        public RegisterPartnerAction createFromParcel(Parcel in) {
            return new RegisterPartnerAction(in);
        }

        public RegisterPartnerAction[] newArray(int size) {
            return new RegisterPartnerAction[size];
        }

    };
}
