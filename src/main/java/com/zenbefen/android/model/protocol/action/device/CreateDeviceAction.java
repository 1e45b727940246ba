package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;
import com.zenbefen.android.util.GsonFactory;

/**
 * 'createDevice' protocol action message.
 */
public class CreateDeviceAction extends DeviceServerAction {

    /** A {@link Parcelable.Creator} which needed for Parcelable instances re-creation */
    public static final Parcelable.Creator<CreateDeviceAction> CREATOR = new Creator<CreateDeviceAction>() {
        @Override
        public CreateDeviceAction createFromParcel(Parcel source) {
            // Recreation restores only inherited state. The device object is not stored on the
            // action.
            return new CreateDeviceAction(source);
        }

        @Override
        public CreateDeviceAction[] newArray(int size) {
            return new CreateDeviceAction[size];
        }
    };

    /**
     * Creates an instance of CreateDeviceAction from a parcelable source.
     *
     * @param source a parcelable source.
     */
    private CreateDeviceAction(Parcel source) {
        super(source);
    }

    /**
     * Creates an instance of CreateDeviceAction.
     *
     * @param device new {@link Device} instance.
     */
    public CreateDeviceAction(Device device) {
        // device must be non-null, because its id is read for the superclass before any body is
        // set.
        super((short) 42, device.getId());
        setBody(GsonFactory.getWidgetGson().toJson(device));
    }

}
