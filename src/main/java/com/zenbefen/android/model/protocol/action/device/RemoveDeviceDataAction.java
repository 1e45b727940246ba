/*
 * Builds a server action under code 96 that removes data for one device, optionally limited to
 * listed data streams. The constructor assembles a JSON body with the device id and, when streams
 * are given, an array of their ids. The device id is also kept in a field, so writeToParcel and
 * the Parcel constructor carry it across, reading it back in the same order it was written.
 */
package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;

import lib.json.builder.JsonArrayBuilder;
import lib.json.builder.JsonBodyBuilder;

/**
 * RemoveDeviceDataAction class
 */
public class RemoveDeviceDataAction extends ServerAction {

    public static final Parcelable.Creator<RemoveDeviceDataAction> CREATOR = new Parcelable.Creator<RemoveDeviceDataAction>() {
        @Override
        public RemoveDeviceDataAction createFromParcel(Parcel in) {
            return new RemoveDeviceDataAction(in);
        }

        @Override
        public RemoveDeviceDataAction[] newArray(int size) {
            return new RemoveDeviceDataAction[size];
        }
    };

    private final int deviceId;

    public RemoveDeviceDataAction(int deviceId) {
        // Passing null means the body carries no dataStreamIds key, which is the same result as
        // passing an empty array.
        this(deviceId, null);
    }

    public RemoveDeviceDataAction(int deviceId, int[] dataStreamIds) {
        super((short) 96);
        final JsonBodyBuilder jsonBodyBuilder = new JsonBodyBuilder();
        jsonBodyBuilder.addInt("deviceId", deviceId);

        // Null and empty arrays both skip the key. For example, (7, null) and (7, {}) give a body
        // with only deviceId 7, while (7, {1, 2}) adds dataStreamIds with 1 and 2 in the given
        // order. Duplicate ids are passed through as they are.
        if (dataStreamIds != null && dataStreamIds.length > 0) {
            final JsonArrayBuilder arrayBuilder = new JsonArrayBuilder();
            for (int dataStreamId : dataStreamIds) {
                arrayBuilder.add(dataStreamId);
            }
            jsonBodyBuilder.addArray("dataStreamIds", arrayBuilder.build());
        }

        setBody(jsonBodyBuilder.build().toString());
        this.deviceId = deviceId;
    }

    private RemoveDeviceDataAction(Parcel in) {
        super(in);
        this.deviceId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getDeviceId() {
        return deviceId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass data, so the Parcel constructor must read it right after
        // super(in).
        dest.writeInt(deviceId);
    }
}
