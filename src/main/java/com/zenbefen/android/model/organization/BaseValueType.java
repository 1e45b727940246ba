/*
 * Abstract parcelable holder for a default value of type T and its DataType. The type is parceled
 * first as its ordinal, or -1 for null, and the value follows through writeValue. Subclasses may
 * override writeValue and readValue together, and the Parcel constructor reads in the same order.
 */
package com.zenbefen.android.model.organization;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseValueType<T> implements Parcelable {

    private T defaultValue;
    private DataType type;

    protected BaseValueType(Parcel in) {
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : DataType.values()[tmpType];
        // This call runs during construction, before any subclass field initialisers.
        this.defaultValue = readValue(in);
    }

    public BaseValueType(DataType type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    public DataType getType() {
        return type;
    }

    protected T readValue(Parcel in) {
        return (T) in.readValue(this.getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        writeValue(dest, flags);
    }

    protected void writeValue(Parcel dest, int flags) {
        dest.writeValue(this.defaultValue);
    }

}
