/*
 * Metadata text field holding a device owner's email address, built empty, from a parcel or as a
 * copy. validate accepts only a non-empty value that the Apache Commons email validator also
 * accepts. CREATOR rebuilds instances from a parcel through the private constructor, which leaves
 * all reading to the text base class.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.text.TextUtils;

import com.zenbefen.android.model.device.MetaFieldType;

import org.apache.commons.validator.routines.EmailValidator;

public class DeviceOwnerMetaField extends AbstractTextMetaField {

    public DeviceOwnerMetaField() {
        super(MetaFieldType.DeviceOwner);
    }

    private DeviceOwnerMetaField(Parcel in) {
        super(in);
    }

    public DeviceOwnerMetaField(DeviceOwnerMetaField metafield) {
        super(metafield);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean validate() {
        String ownerValue = getValue();
        // TextUtils.isEmpty covers both null and the empty string, so either fails before the
        // email validator is ever called.
        if (TextUtils.isEmpty(ownerValue)) {
            return false;
        }
        return EmailValidator.getInstance().isValid(ownerValue);
    }

    public static final Creator<DeviceOwnerMetaField> CREATOR =
            new Creator<DeviceOwnerMetaField>() {
                public DeviceOwnerMetaField createFromParcel(Parcel in) {
                    return new DeviceOwnerMetaField(in);
                }

                public DeviceOwnerMetaField[] newArray(int size) {
                    return new DeviceOwnerMetaField[size];
                }
            };
}
