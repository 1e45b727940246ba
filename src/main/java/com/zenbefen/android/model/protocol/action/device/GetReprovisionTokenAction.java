/*
 * Sends an existing Device to the server under code 86, with the device serialized by the widget
 * Gson as the body. Parcel support lets the action be handed between components.
 */
package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.util.GsonFactory;

/**
 * GetReprovisionTokenAction class
 */
public class GetReprovisionTokenAction extends ServerAction {

    public static final Parcelable.Creator<GetReprovisionTokenAction> CREATOR = new Parcelable.Creator<GetReprovisionTokenAction>() {
        @Override
        public GetReprovisionTokenAction createFromParcel(Parcel in) {
            return new GetReprovisionTokenAction(in);
        }

        @Override
        public GetReprovisionTokenAction[] newArray(int size) {
            return new GetReprovisionTokenAction[size];
        }
    };

    private GetReprovisionTokenAction(Parcel in) {
        super(in);
    }

    public GetReprovisionTokenAction(Device device) {
        super((short) 86);
        // Whatever fields the passed Device holds, as the widget Gson maps them, end up in the
        // body. Nothing is kept in fields of this action, so only the body carries the device.
        setBody(GsonFactory.getWidgetGson().toJson(device));
    }

}
