/*
 * Builds a server action under the fixed short code 95 whose body is a JSON object holding two
 * boolean flags, isForCondition and isForAction. The Parcel constructor and CREATOR rebuild an
 * instance after it has been passed through a Parcel.
 */
package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;

import lib.json.builder.JsonBodyBuilder;

/**
 * GetDevicesForAutomationActionClass
 */

public class GetDevicesForAutomationAction extends ServerAction {

    public static final Parcelable.Creator<GetDevicesForAutomationAction> CREATOR = new Parcelable.Creator<GetDevicesForAutomationAction>() {
        @Override
        public GetDevicesForAutomationAction createFromParcel(Parcel in) {
            return new GetDevicesForAutomationAction(in);
        }

        @Override
        public GetDevicesForAutomationAction[] newArray(int size) {
            return new GetDevicesForAutomationAction[size];
        }
    };

    private GetDevicesForAutomationAction(Parcel in) {
        super(in);
    }

    public GetDevicesForAutomationAction(boolean isForCondition, boolean isForAction) {
        super((short) 95);
        // Both flags are always written, so false is sent explicitly and never left out. The built
        // JSON is stored as text through setBody.
        final JsonBodyBuilder jsonBodyBuilder = new JsonBodyBuilder();
        jsonBodyBuilder.addBoolean("isForCondition", isForCondition);
        jsonBodyBuilder.addBoolean("isForAction", isForAction);
        setBody(jsonBodyBuilder.build().toString());
    }

}
