/*
 * Value type for string data: it passes DataType.STRING to the base class and has no fields of its
 * own, so its parcel content is only what BaseValueType writes and reads.
 */
package com.zenbefen.android.model.organization.datatype;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.organization.BaseValueType;
import com.zenbefen.android.model.organization.DataType;

public final class StringValueType extends BaseValueType<String> {

    public static final Parcelable.Creator<StringValueType> CREATOR
            = new Parcelable.Creator<StringValueType>() {
        public StringValueType createFromParcel(Parcel in) {
            return new StringValueType(in);
        }

        public StringValueType[] newArray(int size) {
            return new StringValueType[size];
        }
    };

    public StringValueType() {
        super(DataType.STRING);
    }

    @SuppressWarnings("WeakerAccess")
    private StringValueType(Parcel in) {
        super(in);
    }

}
