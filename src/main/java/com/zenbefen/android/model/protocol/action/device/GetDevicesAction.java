package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;

/**
 * 'getDevices' protocol action message.
 */
public class GetDevicesAction extends ServerAction {

    /** A {@link Parcelable.Creator} which needed for Parcelable instances re-creation */
    public static final Parcelable.Creator<GetDevicesAction> CREATOR = new Creator<GetDevicesAction>() {
        @Override
        public GetDevicesAction createFromParcel(Parcel source) {
            return new GetDevicesAction(source);
        }

        @Override
        public GetDevicesAction[] newArray(int size) {
            return new GetDevicesAction[size];
        }
    };

    /**
     * Creates an instance of GetDevicesAction from a parcelable source.
     *
     * @param source a parcelable source.
     */
    private GetDevicesAction(Parcel source) {
        super(source);
    }

    /**
     * Creates an instance of GetDevicesAction.
     */
    public GetDevicesAction() {
        // No body and no fields are set, so code 45 alone forms the request. Parcel recreation
        // restores everything through super.
        super((short) 45);
    }

}
