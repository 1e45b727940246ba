/*
 * Sends a full name and a time zone name as a two-property JSON object for command 175. No fields
 * are added, so parceling is left to ServerAction.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;
import com.google.gson.JsonObject;

/**
 * Action to update part of account profile info: full name and timezone
 */
public class UpdateUserAction extends ServerAction {

    public UpdateUserAction(String fullName, String tzName) {
        super((short) 175);

        JsonObject json = new JsonObject();
        // A null argument is written as JSON null, so passing a null name with "UTC" gives
        // {"name":null,"tz":"UTC"}.
        json.addProperty("name", fullName);
        json.addProperty("tz", tzName);

        setBody(json.toString());
    }

    private UpdateUserAction(Parcel in) {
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

    public static final Parcelable.Creator<UpdateUserAction> CREATOR = new Parcelable.Creator<UpdateUserAction>() {

        public UpdateUserAction createFromParcel(Parcel in) {
            return new UpdateUserAction(in);
        }

        public UpdateUserAction[] newArray(int size) {
            return new UpdateUserAction[size];
        }

    };

}
