package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;

/**
 * 'getDeviceReferenceMetaField' protocol action message.
 */
public class GetDeviceReferenceMetaFieldAction extends DeviceServerAction {

    /** A {@link Creator} which needed for Parcelable instances re-creation */
    public static final Parcelable.Creator<GetDeviceReferenceMetaFieldAction> CREATOR = new Creator<GetDeviceReferenceMetaFieldAction>() {
        @Override
        public GetDeviceReferenceMetaFieldAction createFromParcel(Parcel source) {
            return new GetDeviceReferenceMetaFieldAction(source);
        }

        @Override
        public GetDeviceReferenceMetaFieldAction[] newArray(int size) {
            return new GetDeviceReferenceMetaFieldAction[size];
        }
    };

    /**
     * The meta field id is kept for getMetaFieldId and parceled, because the body is never parsed
     * back.
     */
    private int metaFieldId;

    /**
     * Creates an instance.
     *
     * @param deviceId    device id
     * @param metaFieldId meta field id
     */
    public GetDeviceReferenceMetaFieldAction(int deviceId, int metaFieldId) {
        // The device id goes to the superclass. The meta field id is kept on this object, and the
        // body takes the device id and then the meta field id.
        super((short) 130, deviceId);
        this.metaFieldId = metaFieldId;
        setBody(HardwareMessage.create(deviceId, metaFieldId));
    }

    /**
     * Creates an instance of GetDeviceReferenceMetaFieldAction from a parcelable source.
     *
     * @param source a parcelable source.
     */
    private GetDeviceReferenceMetaFieldAction(Parcel source) {
        super(source);
        // The meta field id is read after the superclass state, matching the order in
        // writeToParcel.
        metaFieldId = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(metaFieldId);
    }

    /**
     * @return metafield id
     */
    public int getMetaFieldId() {
        return metaFieldId;
    }
}
