/*
 * Abstract base for typed metadata fields of a device, holding a type, an id, a display name, an
 * icon, a description and five flags. Subclasses get Parcel support: the Parcel constructor reads
 * fields back in the exact order that writeToParcel writes them. They also get a copy constructor
 * and overridable hooks for copying, text display and validation. Equality compares the class,
 * type, id, every flag and the three strings, while the hash uses only type and id.
 */
package com.zenbefen.android.model.device;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class MetaField implements Parcelable {

    /**
     * Shared zero-length array; with no elements it holds nothing that could change, so one
     * instance can serve every caller.
     */
    public static final MetaField[] EMPTY = new MetaField[0];

    /**
     * Final, so a field's type is set only by a constructor and never changes afterwards.
     */
    private final MetaFieldType type;
    private int id;
    private String name;
    private String icon;
    private String description;

    private boolean isDefault = false;
    /**
     * A field built from a type alone starts included in provision and not default, disabled or
     * mandatory; the Parcel and copy constructors overwrite all five flags.
     */
    private boolean includeInProvision = true;

    private boolean isDisabled = false;
    private boolean isMandatory = false;
    private boolean isExcludedFromRecentUsed;

    /**
     * Reads the type ordinal, or -1 for null, then the id, the three strings and the five flag
     * bytes, mirroring writeToParcel; a non-zero byte reads as true.
     */
    protected MetaField(Parcel in) {
        int orderNumber = in.readInt();
        this.type = orderNumber == -1 ? null : MetaFieldType.values()[orderNumber];
        this.id = in.readInt();
        this.name = in.readString();
        this.icon = in.readString();
        this.description = in.readString();
        this.isDefault = in.readByte() != 0;
        this.includeInProvision = in.readByte() != 0;
        this.isDisabled = in.readByte() != 0;
        this.isMandatory = in.readByte() != 0;
        this.isExcludedFromRecentUsed = in.readByte() != 0;
    }

    /**
     * Copies every base field, including the final type, so under the equals below a copy of the
     * same class matches its source.
     */
    public MetaField(MetaField from) {
        this.type = from.type;
        this.id = from.id;
        this.name = from.name;
        this.icon = from.icon;
        this.description = from.description;

        this.isDefault = from.isDefault;
        this.includeInProvision = from.includeInProvision;

        this.isDisabled = from.isDisabled;
        this.isMandatory = from.isMandatory;
        this.isExcludedFromRecentUsed = from.isExcludedFromRecentUsed;
    }

    /**
     * Sets only the type; the id stays 0, the strings stay null and the flags keep their declared
     * defaults.
     */
    public MetaField(MetaFieldType type) {
        this.type = type;
    }

    /**
     * Copy implementation from MetaField in params
     */
    public void copy(MetaField from) {
        //for override
    }

    public MetaFieldType getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isIncludeInProvision() {
        return includeInProvision;
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public boolean isMandatory() {
        return isMandatory;
    }

    public boolean isExcludedFromRecentUsed() {
        return isExcludedFromRecentUsed;
    }


    /**
     * The base returns empty text for either orientation.
     */
    public CharSequence getAsText(boolean isLandscape) {
        return "";
    }

    /**
     * Validation of metafield
     *
     * @return true if valid
     */
    public boolean validate() {
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means instances of two different subclasses never compare equal, even
        // when every base field matches.
        if (o == null || getClass() != o.getClass()) return false;

        MetaField metaField = (MetaField) o;

        if (id != metaField.id) return false;
        if (isDefault != metaField.isDefault) return false;
        if (includeInProvision != metaField.includeInProvision) return false;
        if (isDisabled != metaField.isDisabled) return false;
        if (isMandatory != metaField.isMandatory) return false;
        if (isExcludedFromRecentUsed != metaField.isExcludedFromRecentUsed) return false;
        if (type != metaField.type) return false;
        // Strings are compared with null in mind: two nulls match, and null against a non-null
        // value does not.
        if (name != null ? !name.equals(metaField.name) : metaField.name != null) return false;
        if (icon != null ? !icon.equals(metaField.icon) : metaField.icon != null) return false;
        return description != null ? description.equals(metaField.description) : metaField.description == null;

    }

    @Override
    public int hashCode() {
        // The result is 31 times the type's hash plus the id, or just the id when type is null.
        // Both inputs are also checked by equals, so equal fields always share a hash.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + id;
        return result;
    }

    @Override
    public String toString() {
        return "MetaField{" +
                "type=" + type +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", description='" + description + '\'' +
                ", isDefault=" + isDefault +
                ", includeInProvision=" + includeInProvision +
                ", isDisabled=" + isDisabled +
                ", isMandatory=" + isMandatory +
                ", isExcludedFromRecentUsed=" + isExcludedFromRecentUsed +
                "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor's reads; a null type is written as -1.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.description);
        dest.writeByte(this.isDefault ? (byte) 1 : (byte) 0);
        dest.writeByte(this.includeInProvision ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDisabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isMandatory ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isExcludedFromRecentUsed ? (byte) 1 : (byte) 0);
    }

}
