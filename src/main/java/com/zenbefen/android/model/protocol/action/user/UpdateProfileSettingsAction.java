/*
 * Serializes a ProfileSettings object to JSON with the Gson returned by GsonFactory.getWidgetGson
 * and sends it as the body of command 10. No fields are added, so only the base state is parceled.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ProfileSettings;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.util.GsonFactory;

/**
 * Action to update only settings part of profile.
 */
public class UpdateProfileSettingsAction extends ServerAction {

    public UpdateProfileSettingsAction(ProfileSettings settings) {
        super((short) 10);
        // Serialization happens once, here; later changes to the same ProfileSettings object do
        // not alter the body.
        setBody(GsonFactory.getWidgetGson().toJson(settings));
    }

    private UpdateProfileSettingsAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<UpdateProfileSettingsAction> CREATOR = new Parcelable.Creator<UpdateProfileSettingsAction>() {

        public UpdateProfileSettingsAction createFromParcel(Parcel in) {
            return new UpdateProfileSettingsAction(in);
        }

        public UpdateProfileSettingsAction[] newArray(int size) {
            return new UpdateProfileSettingsAction[size];
        }

    };
}
