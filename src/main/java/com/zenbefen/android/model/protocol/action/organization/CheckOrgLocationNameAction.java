/*
 * Builds a server request with command code 214. Its body is a JSON object that holds a location
 * name and, when one is given, a location id. The name is also kept in a field so it survives
 * parceling.
 */
package com.zenbefen.android.model.protocol.action.organization;

import android.os.Parcel;

import com.zenbefen.android.model.ServerAction;
import com.google.gson.JsonObject;

public class CheckOrgLocationNameAction extends ServerAction {

    public static final Creator<CheckOrgLocationNameAction> CREATOR = new Creator<CheckOrgLocationNameAction>() {
        @Override
        public CheckOrgLocationNameAction createFromParcel(Parcel source) {
            return new CheckOrgLocationNameAction(source);
        }

        @Override
        public CheckOrgLocationNameAction[] newArray(int size) {
            return new CheckOrgLocationNameAction[size];
        }
    };
    private final String name;

    private CheckOrgLocationNameAction(int locationId, String name) {
        super((short) 214);
        this.name = name;

        JsonObject jsonObject = new JsonObject();
        // A negative id means no id key is written. The public constructor always passes -1, so
        // the body looks like {"name":"Lab"}.
        if (locationId >= 0) {
            jsonObject.addProperty("id", locationId);
        }
        jsonObject.addProperty("name", name);

        setBody(jsonObject.toString());
    }

    /**
     * Fields are read in the order writeToParcel wrote them: the base class state first, then the
     * name.
     */
    private CheckOrgLocationNameAction(Parcel in) {
        super(in);
        this.name = in.readString();
    }

    public CheckOrgLocationNameAction(String name) {
        this(-1, name);
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
    }
}
