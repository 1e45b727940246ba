/*
 * Metadata field that points at one device by id, optionally checked against a list of candidate
 * devices. The selected id starts at -1, meaning nothing chosen. When a device array has been set
 * through setDevices, validate and getAsText look the id up in it; otherwise validate only
 * requires an id other than -1. Product ids, the selected id and the devices travel through a
 * parcel in a fixed order that the parcel constructor reads back the same way.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

public class DeviceReferenceMetaField extends MetaField {

    /**
     * Starts as an empty array rather than null, and nothing in this class but parceling and the
     * copy constructor replaces it.
     */
    private long[] selectedProductIds = new long[0];
    private Device[] devices;
    private int selectedDeviceId = -1;

    public DeviceReferenceMetaField() {
        super(MetaFieldType.DeviceReference);
    }

    /**
     * Takes only the selected id from another field of this class; product ids and devices stay as
     * they were, and any other type is ignored.
     */
    @Override
    public void copy(MetaField other) {
        if (other instanceof DeviceReferenceMetaField) {
            DeviceReferenceMetaField meta = (DeviceReferenceMetaField) other;
            this.selectedDeviceId = meta.selectedDeviceId;
        }
    }

    /**
     * Reads must follow the write order in writeToParcel: product ids, then selected id, then
     * devices.
     */
    private DeviceReferenceMetaField(Parcel in) {
        super(in);
        this.selectedProductIds = in.createLongArray();
        this.selectedDeviceId = in.readInt();
        this.devices = in.createTypedArray(Device.CREATOR);
    }

    /**
     * Product ids are cloned, but the device array reference is shared with the source.
     */
    public DeviceReferenceMetaField(DeviceReferenceMetaField metafield) {
        super(metafield);
        this.selectedProductIds = ArrayUtils.clone(metafield.selectedProductIds);
        this.selectedDeviceId = metafield.selectedDeviceId;
        devices = metafield.devices;
    }

    public void setDevices(final Device[] devices) {
        this.devices = devices;
    }

    public Device[] getDevices() {
        return this.devices;
    }

    public long[] getSelectedProductIds() {
        return selectedProductIds;
    }

    public void setSelectedDeviceId(final int selectedDeviceId) {
        this.selectedDeviceId = selectedDeviceId;
    }

    public int getSelectedDeviceId() {
        return selectedDeviceId;
    }

    /**
     * Returns the name of the first device whose id equals the selected id, or an empty string
     * when there is no device list or no match; alignToSide does not change the output.
     */
    @Override
    public CharSequence getAsText(boolean alignToSide) {
        if (devices != null) {
            //check device existence
            for (Device device : devices) {
                if (device.getId() == selectedDeviceId) {
                    return device.getName();
                }
            }
        }
        return "";
    }

    /**
     * With devices whose ids are 3 and 7, an id of 7 passes and 5 fails; with no device list, 5
     * passes and only -1 fails.
     */
    @Override
    public boolean validate() {
        if (devices == null) {
            return selectedDeviceId != -1;
        } else {
            //check device existence
            boolean result = false;
            for (Device device : devices) {
                if (device.getId() == selectedDeviceId) {
                    result = true;
                    break;
                }
            }
            return result;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLongArray(this.selectedProductIds);
        dest.writeInt(this.selectedDeviceId);
        dest.writeTypedArray(this.devices, flags);
    }

    /**
     * Equality covers the base fields, the product ids by content and the selected id; the device
     * array is not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || DeviceReferenceMetaField.class != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        DeviceReferenceMetaField that = (DeviceReferenceMetaField) o;

        if (!Arrays.equals(selectedProductIds, that.selectedProductIds)) {
            return false;
        }
        return selectedDeviceId == that.selectedDeviceId;

    }

    public static final Creator<DeviceReferenceMetaField> CREATOR =
            new Creator<DeviceReferenceMetaField>() {
                public DeviceReferenceMetaField createFromParcel(Parcel in) {
                    return new DeviceReferenceMetaField(in);
                }

                public DeviceReferenceMetaField[] newArray(int size) {
                    return new DeviceReferenceMetaField[size];
                }
            };
}
