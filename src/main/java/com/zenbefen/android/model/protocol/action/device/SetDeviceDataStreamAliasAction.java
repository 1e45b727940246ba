/*
 * Builds a server action under code 83 that sets an alias name for one data stream of a device.
 * The three inputs are stored in fields and also written into a JSON body, where the alias goes
 * under the key "alias". writeToParcel writes deviceId, dataStreamId and aliasName after the
 * superclass data, and the Parcel constructor reads them back in exactly that order, so the
 * getters return the same values after a round trip.
 */
package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;

import lib.json.builder.JsonBodyBuilder;

/**
 * SetDeviceDataStreamAliasAction class
 */

public class SetDeviceDataStreamAliasAction extends ServerAction {

    public static final Parcelable.Creator<SetDeviceDataStreamAliasAction> CREATOR =
            new Parcelable.Creator<SetDeviceDataStreamAliasAction>() {
        @Override
        public SetDeviceDataStreamAliasAction createFromParcel(Parcel in) {
            return new SetDeviceDataStreamAliasAction(in);
        }

        @Override
        public SetDeviceDataStreamAliasAction[] newArray(int size) {
            return new SetDeviceDataStreamAliasAction[size];
        }
    };

    private final int deviceId;
    private final int dataStreamId;
    private final String aliasName;

    public SetDeviceDataStreamAliasAction(int deviceId, int dataStreamId, String aliasName) {
        super((short) 83);
        this.deviceId = deviceId;
        this.dataStreamId = dataStreamId;
        this.aliasName = aliasName;
        // The body depends only on the parameters. For example, device 5, stream 2 and alias
        // "Temp" give a body with deviceId 5, dataStreamId 2 and alias "Temp".
        final JsonBodyBuilder jsonBodyBuilder = new JsonBodyBuilder();
        jsonBodyBuilder.addInt("deviceId", deviceId);
        jsonBodyBuilder.addInt("dataStreamId", dataStreamId);
        jsonBodyBuilder.addString("alias", aliasName);
        setBody(jsonBodyBuilder.build().toString());
    }

    private SetDeviceDataStreamAliasAction(Parcel in) {
        super(in);
        this.deviceId = in.readInt();
        this.dataStreamId = in.readInt();
        this.aliasName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAliasName() {
        return aliasName;
    }

    public int getDataStreamId() {
        return dataStreamId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Both ids are plain ints, so reordering these writes without changing the Parcel
        // constructor would silently swap deviceId and dataStreamId on restore.
        dest.writeInt(deviceId);
        dest.writeInt(dataStreamId);
        dest.writeString(aliasName);
    }
}
