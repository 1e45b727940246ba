/*
 * Stores a single long time value on top of the base field. The value passes through the parcel
 * after the base data and through the copy constructor, and copy() and equals() use it when the
 * other object is a TimeMetaField.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

public class TimeMetaField extends MetaField {

    public static final Creator<TimeMetaField> CREATOR = new Creator<TimeMetaField>() {
        @Override
        public TimeMetaField createFromParcel(Parcel in) {
            return new TimeMetaField(in);
        }

        @Override
        public TimeMetaField[] newArray(int size) {
            return new TimeMetaField[size];
        }
    };
    /**
     * Starts at 0 when built with the no-argument constructor.
     */
    private long time;

    public TimeMetaField() {
        super(MetaFieldType.Time);
    }

    public TimeMetaField(TimeMetaField tempValue) {
        super(tempValue);
        this.time = tempValue.time;
    }

    private TimeMetaField(Parcel in) {
        super(in);

        this.time = in.readLong();
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeLong(time);
    }

    @Override
    public void copy(MetaField value) {
        // Other field types are ignored, and only time is taken, not any base field data.
        if (value instanceof TimeMetaField) {
            TimeMetaField tempValue = (TimeMetaField) value;
            this.time = tempValue.time;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Compares exact classes, so a subclass instance is never equal to a TimeMetaField.
        if (o == null || TimeMetaField.class != o.getClass()) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        TimeMetaField that = (TimeMetaField) o;
        return time == that.time;
    }
}
