/*
 * Builds a JSON body for command 18. It holds the partner app id and hash, the literal version
 * "3.2.0", the email, the organization type name and two maps of numbered meta fields, each turned
 * into a nested JSON object. Nothing beyond the base state is parceled, so a restored instance has
 * only what ServerAction wrote.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.organization.OrganizationType;
import com.google.gson.JsonObject;

import java.util.Map;

public class LoginPartnerAction extends ServerAction {

    public LoginPartnerAction(String partnerAppId, String partnerAppHash, String email, OrganizationType organizationType,
                              Map<Integer, String> metaFields, Map<Integer, String> contactPersonMetaFields) {
        super((short) 18);

        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("token", partnerAppId);
        jsonObject.addProperty("hash", partnerAppHash);
        jsonObject.addProperty("version", "3.2.0");
        // The email value is stored under the key "companyName".
        jsonObject.addProperty("companyName", email);
        // name() gives the enum constant's declared name; a null organizationType throws
        // NullPointerException before any body is set.
        jsonObject.addProperty("partnerType", organizationType.name());

        jsonObject.add("orgMetaFields", convert(metaFields));
        jsonObject.add("contactPersonMetaFields", convert(contactPersonMetaFields));

        setBody(jsonObject.toString());
    }

    /**
     * Turns each map entry into a property with a string key, so {5: "x"} becomes {"5":"x"}. An
     * empty map gives {}, a null value becomes JSON null, and a null map throws
     * NullPointerException at keySet. Properties appear in the map's iteration order.
     */
    private static JsonObject convert(Map<Integer, String> metaFields) {
        JsonObject jsonObject = new JsonObject();
        for (Integer key : metaFields.keySet()) {
            String value = metaFields.get(key);
            jsonObject.addProperty(String.valueOf(key), value);
        }
        return jsonObject;
    }

    public LoginPartnerAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<LoginPartnerAction> CREATOR = new Parcelable.Creator<LoginPartnerAction>() {

        public LoginPartnerAction createFromParcel(Parcel in) {
            return new LoginPartnerAction(in);
        }

        public LoginPartnerAction[] newArray(int size) {
            return new LoginPartnerAction[size];
        }

    };
}
