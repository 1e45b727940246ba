/*
 * Value type for boolean data: it passes DataType.BOOLEAN to the base class and adds no fields, so
 * parcelling relies entirely on what BaseValueType reads and writes.
 */
package com.zenbefen.android.model.organization.datatype;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.organization.BaseValueType;
import com.zenbefen.android.model.organization.DataType;

public final class BooleanValueType extends BaseValueType<Boolean> {

    public static final Parcelable.Creator<BooleanValueType> CREATOR
            = new Parcelable.Creator<BooleanValueType>() {
        public BooleanValueType createFromParcel(Parcel in) {
            return new BooleanValueType(in);
        }

        public BooleanValueType[] newArray(int size) {
            return new BooleanValueType[size];
        }
    };

    public BooleanValueType() {
        super(DataType.BOOLEAN);
    }

    @SuppressWarnings("WeakerAccess")
    private BooleanValueType(Parcel in) {
        super(in);
    }

}
