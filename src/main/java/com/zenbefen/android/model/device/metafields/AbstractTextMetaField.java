/*
 * Holds a single string value on top of the shared MetaField state, with copy, equality, text
 * display, validation and parceling built around it. copy takes the value only from a field of
 * exactly the same runtime class, so two different text subclasses never overwrite each other.
 * validate accepts any value that is neither null nor empty, and getAsText shows null as an empty
 * string.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.text.TextUtils;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

public abstract class AbstractTextMetaField extends MetaField {

    private String value;

    AbstractTextMetaField(MetaFieldType type) {
        super(type);
    }

    AbstractTextMetaField(AbstractTextMetaField metaField) {
        super(metaField);
        this.value = metaField.value;
    }

    AbstractTextMetaField(Parcel in) {
        super(in);
        this.value = in.readString();
    }

    @Override
    public void copy(MetaField metaField) {
        // Runtime class comparison rather than instanceof: a DeviceNameMetaField copies only from
        // another DeviceNameMetaField.
        if (getClass().equals(metaField.getClass())) {
            AbstractTextMetaField other = (AbstractTextMetaField) metaField;
            this.value = other.value;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        AbstractTextMetaField that = (AbstractTextMetaField) o;

        return value != null ? value.equals(that.value) : that.value == null;
    }

    @Override
    public CharSequence getAsText(boolean valueOnly) {
        return value == null ? "" : value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "AbstractTextMetaField{"
                + "name=" + getName()
                + ", type=" + getType()
                + ", value='" + value + '\''
                + '}';
    }

    @Override
    public boolean validate() {
        // Both null and "" fail.
        return !TextUtils.isEmpty(value);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass data, matching the single readString in the Parcel
        // constructor.
        dest.writeString(this.value);
    }

}
