/*
 * Value type for integer data adding a min, max and thousand-separator flag to the base fields.
 * The parcel constructor reads these right after the base data in the order writeToParcel writes
 * them: min, max, then the flag as one byte.
 */
package com.zenbefen.android.model.organization.datatype;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.organization.BaseValueType;
import com.zenbefen.android.model.organization.DataType;

public final class IntValueType extends BaseValueType<Integer> {

    public static final Parcelable.Creator<IntValueType> CREATOR
            = new Parcelable.Creator<IntValueType>() {
        public IntValueType createFromParcel(Parcel in) {
            return new IntValueType(in);
        }

        public IntValueType[] newArray(int size) {
            return new IntValueType[size];
        }
    };

    private int min;
    private int max;
    private boolean isThousandSeparator;

    public IntValueType() {
        super(DataType.INT);
    }

    private IntValueType(Parcel in) {
        super(in);
        min = in.readInt();
        max = in.readInt();

        // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
        isThousandSeparator = in.readByte() != 0;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public boolean isThousandSeparator() {
        return isThousandSeparator;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base data must come first because the parcel constructor calls super(in) before reading
        // these fields.
        super.writeToParcel(dest, flags);
        dest.writeInt(min);
        dest.writeInt(max);

        dest.writeByte(isThousandSeparator ? (byte) 1 : (byte) 0);
    }

}
