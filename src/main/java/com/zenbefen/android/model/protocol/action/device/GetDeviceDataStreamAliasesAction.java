package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;

import lib.json.builder.JsonBodyBuilder;

/**
 * 'getDeviceDataStreamAliases' protocol action message.
 */
public class GetDeviceDataStreamAliasesAction extends ServerAction {

    /** A {@link Creator} which needed for Parcelable instances re-creation */
    public static final Parcelable.Creator<GetDeviceDataStreamAliasesAction> CREATOR = new Creator<GetDeviceDataStreamAliasesAction>() {
        @Override
        public GetDeviceDataStreamAliasesAction createFromParcel(Parcel source) {
            return new GetDeviceDataStreamAliasesAction(source);
        }

        @Override
        public GetDeviceDataStreamAliasesAction[] newArray(int size) {
            return new GetDeviceDataStreamAliasesAction[size];
        }
    };

    /**
     * The id is kept outside the body so getDeviceId works after parcel recreation without parsing
     * JSON.
     */
    private final int deviceId;

    /**
     * Creates an instance of GetDeviceDataStreamAliasesAction
     *
     * @param deviceId id of device
     */
    public GetDeviceDataStreamAliasesAction(int deviceId) {
        // No device id is given to the superclass. The id lives only in the body and in the field
        // below.
        super((short) 82);
        JsonBodyBuilder jsonBodyBuilder = new JsonBodyBuilder();
        // Device 3 gives a body whose single key "deviceId" holds 3.
        jsonBodyBuilder.addInt("deviceId", deviceId);
        setBody(jsonBodyBuilder.build().toString());
        this.deviceId = deviceId;
    }

    /**
     * Creates an instance of GetDeviceDataStreamAliasesAction from a parcelable source.
     *
     * @param source a parcelable source.
     */
    private GetDeviceDataStreamAliasesAction(Parcel source) {
        super(source);
        // The id is read after the superclass state, matching writeToParcel's order.
        deviceId = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(deviceId);
    }

    /**
     * @return deviceId
     */
    public int getDeviceId() {
        return deviceId;
    }

}
