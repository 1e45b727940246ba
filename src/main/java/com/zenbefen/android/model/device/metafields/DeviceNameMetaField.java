/*
 * Specialises the text field for the DeviceName type, inheriting value storage, same-class copy,
 * non-empty validation and parceling of the single string. CREATOR rebuilds instances from a
 * Parcel through the private constructor, which leaves all reading to the superclass chain.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.MetaFieldType;

public class DeviceNameMetaField extends AbstractTextMetaField {

    public DeviceNameMetaField() {
        super(MetaFieldType.DeviceName);
    }

    public DeviceNameMetaField(DeviceNameMetaField source) {
        super(source);
    }

    private DeviceNameMetaField(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DeviceNameMetaField> CREATOR = new Parcelable.Creator<DeviceNameMetaField>() {
        @Override
        public DeviceNameMetaField createFromParcel(Parcel source) {
            return new DeviceNameMetaField(source);
        }

        @Override
        public DeviceNameMetaField[] newArray(int size) {
            return new DeviceNameMetaField[size];
        }
    };

}
