/*
 * Holds one device's identity, status, timestamps, connection details, metafield array, hardware
 * info and update info, and carries the scalar and string fields across Android components as a
 * Parcelable. The parcel constructor must read the fields in exactly the order writeToParcel
 * writes them. Enums travel as ordinals, with -1 meaning null. The metafields, hardware info and
 * update info are not written, so a device rebuilt from a parcel gets their field-initializer
 * defaults. The display name lives both in the name field and in an optional DeviceName text
 * metafield; getName and setName favour and update the metafield.
 */
package com.zenbefen.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenbefen.android.model.device.DeviceOtaInfo;
import com.zenbefen.android.model.device.HardwareInfo;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;
import com.zenbefen.android.model.device.metafields.AbstractTextMetaField;
import com.zenbefen.android.model.device.metafields.TableMetaField;
import com.zenbefen.android.model.enums.ConnectionType;
import com.zenbefen.android.model.enums.Status;

import java.util.Collection;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public final class Device implements Parcelable {

    public static final String DEFAULT_NAME = "New Device";
    public static final int NO_DEVICE_ID = -1;
    public static final int DEFAULT_DEVICE_ID = 0;

    /**
     * Linear search that returns the first device with a matching id, or null when none matches.
     * The collection itself must not be null.
     */
    public static Device find(Collection<Device> devices, int id) {
        for (Device device : devices) {
            if (device.getId() == id) {
                return device;
            }
        }
        return null;
    }

    /**
     * Array form of the lookup above, with the same first-match-or-null result.
     */
    public static Device find(Device[] devices, int id) {
        for (Device device : devices) {
            if (device.getId() == id) {
                return device;
            }
        }
        return null;
    }

    /**
     * Starts as OFFLINE, but can become null through setStatus or when a parcel holds -1.
     */
    private Status status = Status.OFFLINE;
    private int productId = 0;
    private long createdAt;
    private long activatedAt;
    private String activatedBy;
    private long dataReceivedAt;
    private long updatedAt;
    private long metadataUpdatedAt;
    private long disconnectTime;
    private long connectTime;
    private int id;
    private String name = DEFAULT_NAME;
    private String vendor;
    private String boardType;
    private String token;
    private ConnectionType connectionType = ConnectionType.ETHERNET;
    private String iconName;
    private String productName;
    private String productLogoUrl;
    private String manufacturer;
    private String address;

    /**
     * Starts as an empty array so the lookup loops below can iterate without a null check.
     * setMetaFields can store null, and getMetaFields() is the one accessor that swaps a null back
     * to an empty array.
     */
    private MetaField[] metaFields = new MetaField[0];
    private HardwareInfo hardwareInfo = new HardwareInfo();
    private DeviceOtaInfo deviceOtaInfo = new DeviceOtaInfo();

    public Device() {
    }

    /**
     * The vendor is seeded with the same value as the name.
     */
    public Device(int id, String name, String boardType) {
        this.id = id;
        this.name = name;
        this.vendor = name;
        this.boardType = boardType;
    }

    /**
     * Ordinals are mapped back with values(), so both sides must use the same enum declaration
     * order. A stored -1 restores a null enum.
     */
    protected Device(Parcel in) {
        int tmpStatus = in.readInt();
        this.status = tmpStatus == -1 ? null : Status.values()[tmpStatus];
        this.productId = in.readInt();
        this.createdAt = in.readLong();
        this.activatedAt = in.readLong();
        this.activatedBy = in.readString();
        this.dataReceivedAt = in.readLong();
        this.updatedAt = in.readLong();
        this.metadataUpdatedAt = in.readLong();
        this.disconnectTime = in.readLong();
        this.connectTime = in.readLong();
        this.id = in.readInt();
        this.name = in.readString();
        this.vendor = in.readString();
        this.boardType = in.readString();
        this.token = in.readString();
        int tmpConnectionType = in.readInt();
        this.connectionType = tmpConnectionType == -1 ? null : ConnectionType.values()[tmpConnectionType];
        this.iconName = in.readString();
        this.productName = in.readString();
        this.productLogoUrl = in.readString();
        this.manufacturer = in.readString();
        this.address = in.readString();
    }

    /**
     * Overlays display and connection state from another device: id, icon, product and metafields
     * are left unchanged. The name is read through getName and written through setName, so
     * metafield values take part, and a null name becomes DEFAULT_NAME. The board type is read
     * through getBoardType, so "Generic" is stored here as "Generic Board".
     */
    public void copy(Device other) {
        setName(other.getName());
        setBoardType(other.getBoardType());
        setToken(other.getToken());
        setVendor(other.getVendor());
        setStatus(other.getStatus());
        setDisconnectTime(other.getDisconnectTime());
        setConnectTime(other.getConnectTime());
        setDataReceivedAt(other.getDataReceivedAt());

        // A null source clears this device's hardware info. An existing object is updated in
        // place, so references already held to it see the new values.
        if (other.getHardwareInfo() != null) {
            if (this.hardwareInfo == null) {
                this.hardwareInfo = new HardwareInfo(other.getHardwareInfo());
            } else {
                this.hardwareInfo.copy(other.getHardwareInfo());
            }
        } else {
            this.hardwareInfo = null;
        }
    }

    /**
     * Matches each incoming field to an existing one by case-insensitive name and copies the
     * incoming values into that existing object. Unmatched incoming fields are dropped. For
     * example, own fields "Name" and "Location" with incoming "name" and "Serial" update "Name"
     * and return a one-element array. When nothing matches, the result is null, not an empty
     * array.
     */
    public MetaField[] copy(MetaField[] metaFields) {
        MetaField[] newMetaFields = null;
        for (MetaField metaField : metaFields) {
            MetaField origField = getMetaField(metaField.getName());
            if (origField != null) {
                origField.copy(metaField);
                if (newMetaFields == null) {
                    newMetaFields = new MetaField[]{origField};
                } else {
                    newMetaFields = ArrayUtils.add(newMetaFields, origField);
                }
            }
        }
        return newMetaFields;
    }

    /**
     * Compares the connect and disconnect times, id, status, the raw name field (not the metafield
     * value) and the icon name. Two devices with the same id can still be unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Device device = (Device) o;

        if (disconnectTime != device.disconnectTime) {
            return false;
        }
        if (connectTime != device.connectTime) {
            return false;
        }
        if (id != device.id) {
            return false;
        }
        if (status != device.status) {
            return false;
        }
        if (name != null ? !name.equals(device.name) : device.name != null) {
            return false;
        }
        return iconName != null ? iconName.equals(device.iconName) : device.iconName == null;

    }

    /**
     * Uses only the id, which stays consistent with equals because equal devices always share an
     * id.
     */
    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Returns the first metafield whose id matches, or null.
     */
    public MetaField getMetaField(int id) {
        for (MetaField metaField : metaFields) {
            if (metaField.getId() == id) {
                return metaField;
            }
        }
        return null;
    }

    /**
     * The cast is unchecked, so a caller expecting the wrong subclass gets a ClassCastException at
     * its own assignment, not here.
     */
    @SuppressWarnings("unchecked")
    public <T extends MetaField> T getMetaField(MetaFieldType metaFieldType) {
        for (MetaField metaField : metaFields) {
            if (metaField.getType() == metaFieldType) {
                return (T) metaField;
            }
        }
        return null;
    }

    /**
     * Names are compared case-insensitively through StringUtils, which treats two nulls as equal,
     * so a null query matches a field with a null name.
     */
    @SuppressWarnings("unchecked")
    public <T extends MetaField> T getMetaField(String name) {
        for (MetaField metaField : metaFields) {
            if (StringUtils.equalsIgnoreCase(metaField.getName(), name)) {
                return (T) metaField;
            }
        }
        return null;
    }

    public MetaField[] getMetaFields() {
        if (metaFields == null) {
            metaFields = new MetaField[0];
        }
        return metaFields;
    }

    /**
     * Collects every field of the given type, growing a new array with each match. When no field
     * matches, the result is null rather than an empty array.
     */
    public MetaField[] getMetaFields(MetaFieldType metaFieldType) {
        MetaField[] newMetaFields = null;
        for (MetaField metaField : metaFields) {
            if (metaField.getType() == metaFieldType) {
                if (newMetaFields == null) {
                    newMetaFields = new MetaField[]{metaField};
                } else {
                    newMetaFields = ArrayUtils.add(newMetaFields, metaField);
                }
            }
        }
        return newMetaFields;
    }

    /**
     * Replaces the first entry with the same id in the existing array. If no id matches, the array
     * is left unchanged and the field is not appended.
     */
    public void updateMetaField(MetaField metaField) {
        int id = metaField.getId();

        int i = 0, sz = metaFields.length;
        while (i < sz) {
            MetaField field = metaFields[i];
            if (field.getId() == id) {
                this.metaFields[i] = metaField;
                break;
            }

            i++;
        }
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setMetaFields(MetaField[] metaFields) {
        this.metaFields = metaFields;
    }

    /**
     * Only the first DeviceName field is considered. If it is not a text metafield, the result is
     * null.
     */
    public AbstractTextMetaField getNameMetaField() {
        MetaField metaField = getMetaField(MetaFieldType.DeviceName);
        if (metaField instanceof AbstractTextMetaField) {
            return (AbstractTextMetaField) metaField;
        }
        return null;
    }

    /**
     * A value in the DeviceName metafield overrides the name field, even when that value is null
     * or empty.
     */
    public String getName() {
        AbstractTextMetaField nameMetaField = getNameMetaField();
        if (nameMetaField != null) {
            return nameMetaField.getValue();
        }
        return name;
    }

    /**
     * Null is replaced by DEFAULT_NAME before being written, so the field and any name metafield
     * always receive the same non-null value.
     */
    public void setName(String name) {
        if (name == null) {
            name = DEFAULT_NAME;
        }
        this.name = name;
        AbstractTextMetaField nameMetaField = getNameMetaField();
        if (nameMetaField != null) {
            nameMetaField.setValue(name);
        }
    }

    public String getNameOrDefaultOne() {
        String n = getName();
        // TextUtils.isEmpty covers both a null and an empty name, for example an empty metafield
        // value.
        return TextUtils.isEmpty(n) ? DEFAULT_NAME : n;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getBoardType() {
        // The stored value stays "Generic"; only the returned text is expanded.
        if ("Generic".equals(boardType)) {
            return "Generic Board";
        }
        return boardType;
    }

    public void setBoardType(String boardType) {
        this.boardType = boardType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public ConnectionType getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(ConnectionType connectionType) {
        this.connectionType = connectionType;
    }

    public long getDisconnectTime() {
        return disconnectTime;
    }

    public void setDisconnectTime(long disconnectTime) {
        this.disconnectTime = disconnectTime;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    /**
     * Returns whether the device counts as connected.
     *
     * @param ignoreBoardInfo true to check for a positive connect time, false to check for a token
     * @return true if the chosen check passes, false otherwise.
     */
    public boolean isConnected(boolean ignoreBoardInfo) {
        return ignoreBoardInfo ? connectTime > 0L : token != null;
    }

    /**
     * The later of the two times. For example, connect 1000 and disconnect 1500 gives 1500.
     */
    public long getLastUpdateTime() {
        return Math.max(connectTime, disconnectTime);
    }

    public HardwareInfo getHardwareInfo() {
        return hardwareInfo;
    }

    public void setHardwareInfo(HardwareInfo hardwareInfo) {
        this.hardwareInfo = hardwareInfo;
    }

    public String getActivatedBy() {
        return activatedBy;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getActivatedAt() {
        return activatedAt;
    }

    public long getDataReceivedAt() {
        return dataReceivedAt;
    }

    public void setDataReceivedAt(long dataReceivedAt) {
        this.dataReceivedAt = dataReceivedAt;
    }

    public long getMetadataUpdatedAt() {
        return metadataUpdatedAt;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductLogoUrl() {
        return productLogoUrl;
    }

    /**
     * The selected image of the first Table metafield wins. The product logo URL is the fallback
     * when there is no such field, when it is not a TableMetaField, or when no image is selected.
     */
    public String getModelOrProductLogoUrl() {
        MetaField modelSwitchMetaField = getMetaField(MetaFieldType.Table);
        if (modelSwitchMetaField instanceof TableMetaField) {
            String selectedImage = ((TableMetaField) modelSwitchMetaField).getSelectedImage();
            if (selectedImage != null) {
                return selectedImage;
            }
        }
        return productLogoUrl;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public DeviceOtaInfo getDeviceOtaInfo() {
        return deviceOtaInfo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order of the parcel constructor, and the two must
        // change together.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeInt(this.productId);
        dest.writeLong(this.createdAt);
        dest.writeLong(this.activatedAt);
        dest.writeString(this.activatedBy);
        dest.writeLong(this.dataReceivedAt);
        dest.writeLong(this.updatedAt);
        dest.writeLong(this.metadataUpdatedAt);
        dest.writeLong(this.disconnectTime);
        dest.writeLong(this.connectTime);
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.vendor);
        dest.writeString(this.boardType);
        dest.writeString(this.token);
        dest.writeInt(this.connectionType == null ? -1 : this.connectionType.ordinal());
        dest.writeString(this.iconName);
        dest.writeString(this.productName);
        dest.writeString(this.productLogoUrl);
        dest.writeString(this.manufacturer);
        dest.writeString(this.address);
    }

    @Override
    public String toString() {
        return "Device{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", boardType='" + boardType + '\'' +
                ", token='" + token + '\'' +
                ", connectionType=" + connectionType +
                '}';
    }

    /**
     * Android uses this to rebuild devices and device arrays from a parcel.
     */
    public static final Creator<Device> CREATOR = new Creator<Device>() {
        public Device createFromParcel(Parcel source) {
            return new Device(source);
        }

        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
}
