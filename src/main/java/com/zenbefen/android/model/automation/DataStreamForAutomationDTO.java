/*
 * Carries what automation screens need about one data stream: label, automation type, units,
 * numeric range and decimal format. It is built from a DataStream by inspecting its value type,
 * filled by Gson or Java serialization, or passed through a Parcel, where each enum travels as its
 * ordinal with -1 for null.
 */
package com.zenbefen.android.model.automation;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.metafields.MeasurementUnit;
import com.zenbefen.android.model.organization.AutomationType;
import com.zenbefen.android.model.organization.BaseValueType;
import com.zenbefen.android.model.organization.DataStream;
import com.zenbefen.android.model.organization.datatype.DecimalsFormat;
import com.zenbefen.android.model.organization.datatype.DoubleValueType;
import com.zenbefen.android.model.organization.datatype.IntValueType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataStreamForAutomationDTO implements Serializable, Parcelable {

    /**
     * Gson reads either "units" or "unit" and writes "units"; the field starts as None, and
     * getUnits also maps a null value to None.
     */
    @SerializedName(value = "units", alternate = {"unit"})
    private MeasurementUnit units = MeasurementUnit.None;

    private String label;

    private AutomationType automationType;

    private Double min;
    private Double max;
    private DecimalsFormat format;

    public DataStreamForAutomationDTO() {
    }

    public DataStreamForAutomationDTO(DataStream dataStream) {
        label = dataStream.getLabel();
        automationType = dataStream.getAutomationType();
        units = dataStream.getUnits();
        BaseValueType valueType = dataStream.getValueType();
        // Integer ranges are widened to double and shown without a fraction, so min 0 and max 255
        // become 0.0 and 255.0 with NO_FRACTION.
        if (valueType instanceof IntValueType) {
            IntValueType intValueType = (IntValueType) valueType;
            min = (double) intValueType.getMin();
            max = (double) intValueType.getMax();
            format = DecimalsFormat.NO_FRACTION;
        } else if (valueType instanceof DoubleValueType) {
            DoubleValueType doubleValueType = (DoubleValueType) valueType;
            min = doubleValueType.getMin();
            max = doubleValueType.getMax();
            // A double stream that has no format of its own also falls back to NO_FRACTION.
            format = doubleValueType.getDecimalsFormat() == null ? DecimalsFormat.NO_FRACTION :
                    doubleValueType.getDecimalsFormat();
        } else {
            // Other value types leave min and max null and have no format.
            format = null;
        }

    }

    /**
     * Reads in the same order as writeToParcel: label, automation type, units, min, max, format.
     */
    private DataStreamForAutomationDTO(Parcel in) {
        label = in.readString();
        int ordinal = in.readInt();
        this.automationType = ordinal == -1 ? null : AutomationType.values()[ordinal];
        ordinal = in.readInt();
        // Units never come back null, because -1 maps to None, although writeToParcel always
        // writes a real ordinal through getUnits.
        this.units = ordinal == -1 ? MeasurementUnit.None : MeasurementUnit.values()[ordinal];
        // readValue and writeValue keep a null bound as null instead of forcing it to a number.
        min = (Double) in.readValue(Double.class.getClassLoader());
        max = (Double) in.readValue(Double.class.getClassLoader());
        ordinal = in.readInt();
        this.format = ordinal == -1 ? null : DecimalsFormat.values()[ordinal];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public AutomationType getAutomationType() {
        return automationType;
    }

    public DecimalsFormat getFormat() {
        return format;
    }

    public String getLabel() {
        return label;
    }

    public Double getMax() {
        return max;
    }

    public Double getMin() {
        return min;
    }

    public MeasurementUnit getUnits() {
        return units == null ? MeasurementUnit.None : units;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeInt(automationType == null ? -1 : automationType.ordinal());
        dest.writeInt(getUnits().ordinal());
        dest.writeValue(min);
        dest.writeValue(max);
        dest.writeInt(format == null ? -1 : format.ordinal());
    }

    public static final Creator<DataStreamForAutomationDTO> CREATOR = new Creator<DataStreamForAutomationDTO>() {
        @Override
        public DataStreamForAutomationDTO createFromParcel(Parcel in) {
            return new DataStreamForAutomationDTO(in);
        }

        @Override
        public DataStreamForAutomationDTO[] newArray(int size) {
            return new DataStreamForAutomationDTO[size];
        }
    };
}
