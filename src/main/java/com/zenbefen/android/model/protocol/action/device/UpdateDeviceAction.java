/*
 * Device-scoped action under code 43 that sends a device's attributes to the server. It copies
 * only the id, name, icon name, board type and connection type from the given Device into a Gson
 * JsonObject body. No fields are kept, so the Parcel constructor restores only the superclass
 * state.
 */
package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;
import com.google.gson.JsonObject;

/**
 * UpdateDeviceAction class
 */
public class UpdateDeviceAction extends DeviceServerAction {

    public static final Parcelable.Creator<UpdateDeviceAction> CREATOR = new Parcelable.Creator<UpdateDeviceAction>() {
        @Override
        public UpdateDeviceAction createFromParcel(Parcel in) {
            return new UpdateDeviceAction(in);
        }

        @Override
        public UpdateDeviceAction[] newArray(int size) {
            return new UpdateDeviceAction[size];
        }
    };

    private UpdateDeviceAction(Parcel in) {
        super(in);
    }

    public UpdateDeviceAction(Device device) {
        // The device must be non-null and have a non-null connection type, because getId and
        // getConnectionType().toString() are called on them. The id is passed both to the
        // superclass and into the body.
        super((short) 43, device.getId());

        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", device.getId());
        jsonObject.addProperty("name", device.getName());
        jsonObject.addProperty("iconName", device.getIconName());
        jsonObject.addProperty("boardType", device.getBoardType());
        jsonObject.addProperty("connectionType", device.getConnectionType().toString());

        setBody(jsonObject.toString());
    }
}
