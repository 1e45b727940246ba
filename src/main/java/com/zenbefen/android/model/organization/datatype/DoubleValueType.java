/*
 * Value type for double data that adds a min, max, decimals format and thousand-separator flag to
 * the base fields. writeToParcel appends these after the base class's data and the parcel
 * constructor reads them back in the same order, so both must change together.
 */
package com.zenbefen.android.model.organization.datatype;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.organization.BaseValueType;
import com.zenbefen.android.model.organization.DataType;

public final class DoubleValueType extends BaseValueType<Double> {

    public static final Parcelable.Creator<DoubleValueType> CREATOR
            = new Parcelable.Creator<DoubleValueType>() {
        public DoubleValueType createFromParcel(Parcel in) {
            return new DoubleValueType(in);
        }

        public DoubleValueType[] newArray(int size) {
            return new DoubleValueType[size];
        }
    };

    private double min;
    private double max;

    /**
     * Defaults to NO_FRACTION, but a parcel that carried null restores null, so readers cannot
     * assume it is set.
     */
    private DecimalsFormat decimalsFormat = DecimalsFormat.NO_FRACTION;
    private boolean isThousandSeparator;

    public DoubleValueType() {
        super(DataType.DOUBLE);
    }

    private DoubleValueType(Parcel in) {
        super(in);
        min = in.readDouble();
        max = in.readDouble();

        int decimalsFormatIndex = in.readInt();
        // -1 marks null; any other value is an ordinal into DecimalsFormat.values(), so the
        // constant order must match the writer's and an index past the last constant throws.
        decimalsFormat = decimalsFormatIndex == -1 ? null : DecimalsFormat.values()[decimalsFormatIndex];
        isThousandSeparator = in.readByte() != 0;
    }

    public DecimalsFormat getDecimalsFormat() {
        return decimalsFormat;
    }

    public double getMax() {
        return max;
    }

    public double getMin() {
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
        super.writeToParcel(dest, flags);
        dest.writeDouble(min);
        dest.writeDouble(max);

        dest.writeInt(decimalsFormat == null ? -1 : decimalsFormat.ordinal());
        dest.writeByte(isThousandSeparator ? (byte) 1 : (byte) 0);
    }

}
