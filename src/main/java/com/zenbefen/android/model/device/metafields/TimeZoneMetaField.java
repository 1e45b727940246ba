/*
 * Keeps a time zone name as its text value and renders it for display through
 * ValueFormatter.getTimeZoneInfo. Storage, parcelling and copying are all inherited from the text
 * base class.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;

import com.zenbefen.android.model.device.MetaFieldType;
import com.zenbefen.android.util.ValueFormatter;

public class TimeZoneMetaField extends AbstractTextMetaField {

    public static final Creator<TimeZoneMetaField> CREATOR = new Creator<TimeZoneMetaField>() {
        @Override
        public TimeZoneMetaField createFromParcel(Parcel in) {
            return new TimeZoneMetaField(in);
        }

        @Override
        public TimeZoneMetaField[] newArray(int size) {
            return new TimeZoneMetaField[size];
        }
    };

    public TimeZoneMetaField() {
        super(MetaFieldType.Tz);
    }

    private TimeZoneMetaField(Parcel in) {
        super(in);
    }

    public TimeZoneMetaField(TimeZoneMetaField tempValue) {
        super(tempValue);
    }

    @Override
    public CharSequence getAsText(boolean withName) {
        // Returns null when no zone name is stored; withName is not used in either case.
        String tzName = getValue();
        if (tzName == null) {
            return null;
        }
        return ValueFormatter.getTimeZoneInfo(tzName);
    }
}
