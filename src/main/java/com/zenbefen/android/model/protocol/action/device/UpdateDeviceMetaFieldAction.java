/*
 * Device-scoped action under code 11 that sends one or several meta fields of a device. Either
 * constructor serializes its argument with a newly created widget Gson and wraps that JSON
 * together with the device id through HardwareMessage.create to form the body. metaFieldId is the
 * only extra state; it is appended after the superclass data when parceled and read back in the
 * same order.
 */
package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;
import com.zenbefen.android.util.GsonFactory;

/**
 * UpdateDeviceMetaFieldAction class
 */
public class UpdateDeviceMetaFieldAction extends DeviceServerAction {

    public static final Parcelable.Creator<UpdateDeviceMetaFieldAction> CREATOR = new Parcelable.Creator<UpdateDeviceMetaFieldAction>() {
        @Override
        public UpdateDeviceMetaFieldAction createFromParcel(Parcel in) {
            return new UpdateDeviceMetaFieldAction(in);
        }

        @Override
        public UpdateDeviceMetaFieldAction[] newArray(int size) {
            return new UpdateDeviceMetaFieldAction[size];
        }
    };

    private int metaFieldId;

    public UpdateDeviceMetaFieldAction(int deviceId, MetaField metaField) {
        super((short) 11, deviceId);
        // metaField must be non-null, because its id is read before the body is built.
        metaFieldId = metaField.getId();
        setBody(HardwareMessage.create(deviceId, GsonFactory.createWidgetGson().toJson(metaField)));
    }

    public UpdateDeviceMetaFieldAction(int deviceId, MetaField[] metaFields) {
        super((short) 11, deviceId);
        // -1 marks the array form: with several fields there is no single id to report, so
        // getMetaFieldId returns -1 for any array, including an empty one.
        this.metaFieldId = -1;
        setBody(HardwareMessage.create(deviceId, GsonFactory.createWidgetGson().toJson(metaFields)));
    }

    private UpdateDeviceMetaFieldAction(Parcel in) {
        super(in);
        this.metaFieldId = in.readInt();
    }

    public int getMetaFieldId() {
        return metaFieldId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(metaFieldId);
    }
}
