/*
 * Pairs a data-stream id with a serializable value for setting that stream in an automation
 * action. Static helpers build a default value from a stream's type, decide whether a value means
 * "on", and copy arrays of pairs. Parcelling writes the id and then the value as a serializable,
 * and CREATOR reads them back in that order.
 */
package com.zenbefen.android.model.automation.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.additional.ColorValue;
import com.zenbefen.android.model.organization.BaseValueType;
import com.zenbefen.android.model.organization.DataStream;
import com.zenbefen.android.model.organization.datatype.BooleanValueType;
import com.zenbefen.android.model.organization.datatype.DoubleValueType;
import com.zenbefen.android.model.organization.datatype.IntValueType;
import com.zenbefen.android.model.organization.datatype.StringValueType;

import java.io.Serializable;

import org.apache.commons.lang3.ArrayUtils;

public final class DataStreamIdValue<T extends Serializable> implements Parcelable {

    /**
     * A shared zero-length array used as the starting value where an array of pairs is needed.
     */
    public static final DataStreamIdValue[] EMPTY = new DataStreamIdValue[0];

    private int dataStreamId;
    private T value;

    public DataStreamIdValue() {
    }

    public DataStreamIdValue(int dataStreamId) {
        this.dataStreamId = dataStreamId;
    }

    public DataStreamIdValue(int dataStreamId, T value) {
        this.dataStreamId = dataStreamId;
        this.value = value;
    }

    private DataStreamIdValue(Parcel in) {
        dataStreamId = in.readInt();
        // Unchecked cast: the parcel holds whatever serializable was written, and T is not checked
        // here.
        value = (T) in.readSerializable();
    }

    /**
     * Builds a new array by appending a fresh pair for each entry whose value is a Boolean,
     * Integer, Double or String; entries with a null value or any other type are dropped, so the
     * result can be shorter. For example [{1,true},{2,null},{3,5}] becomes [{1,true},{3,5}]. These
     * boxed types and strings are immutable, so the new pairs can share them. A null source throws
     * in the loop.
     */
    public static DataStreamIdValue[] copy(DataStreamIdValue[] source) {
        DataStreamIdValue[] copy = new DataStreamIdValue[0];
        for (DataStreamIdValue streamIdValue : source) {
            Object value = streamIdValue.value;

            if (value instanceof Boolean) {
                copy = (DataStreamIdValue[]) ArrayUtils.add(copy, new DataStreamIdValue(streamIdValue.dataStreamId, (Boolean) value));
            } else if (value instanceof Integer) {
                copy = (DataStreamIdValue[]) ArrayUtils.add(copy, new DataStreamIdValue(streamIdValue.dataStreamId, (Integer) value));
            } else if (value instanceof Double) {
                copy = (DataStreamIdValue[]) ArrayUtils.add(copy, new DataStreamIdValue(streamIdValue.dataStreamId, (Double) value));
            } else if (value instanceof String) {
                copy = (DataStreamIdValue[]) ArrayUtils.add(copy, new DataStreamIdValue(streamIdValue.dataStreamId, (String) value));
            }
        }
        return copy;
    }

    /**
     * Chooses a starting value from the stream's automation type and value type. Numeric types use
     * the default value, or the minimum when no default is set, so an int type with no default and
     * a minimum of 0 yields 0. Booleans default to true.
     */
    public static DataStreamIdValue create(DataStream dataStream) {
        BaseValueType valueType = dataStream.getValueType();

        switch (dataStream.getAutomationType()) {
            case BRIGHTNESS:
            case RANGE: {
                if (valueType instanceof DoubleValueType) {
                    DoubleValueType dVal = ((DoubleValueType) valueType);
                    Double value = dVal.getDefaultValue();
                    if (value == null) {
                        value = dVal.getMin();
                    }
                    return new DataStreamIdValue<>(dataStream.getId(), value);
                } else if (valueType instanceof IntValueType) {
                    IntValueType iVal = ((IntValueType) valueType);
                    Integer value = iVal.getDefaultValue();
                    if (value == null) {
                        value = iVal.getMin();
                    }
                    return new DataStreamIdValue<>(dataStream.getId(), value);
                } else {
                    // A brightness or range stream whose value type is neither double nor int gets
                    // the integer 0.
                    return new DataStreamIdValue<>(dataStream.getId(), 0);
                }
            }
            case COLOR: {
                // Only a string value type supplies a default color; any other type passes null to
                // the parser.
                String value = valueType instanceof StringValueType ? ((StringValueType) valueType).getDefaultValue() : null;
                ColorValue colorValue = ColorValue.parse(value);
                return new DataStreamIdValue<>(dataStream.getId(), colorValue.toString());
            }
            default: {
                if (valueType instanceof DoubleValueType) {
                    DoubleValueType dVal = ((DoubleValueType) valueType);
                    Double value = dVal.getDefaultValue();
                    if (value == null) {
                        value = dVal.getMin();
                    }
                    return new DataStreamIdValue<>(dataStream.getId(), value);
                } else if (valueType instanceof IntValueType) {
                    IntValueType iVal = ((IntValueType) valueType);
                    Integer value = iVal.getDefaultValue();
                    if (value == null) {
                        value = iVal.getMin();
                    }
                    return new DataStreamIdValue<>(dataStream.getId(), value);
                } else if (valueType instanceof BooleanValueType) {
                    Boolean defValue = ((BooleanValueType) valueType).getDefaultValue();
                    if (defValue == null) {
                        defValue = true;
                    }
                    return new DataStreamIdValue<>(dataStream.getId(), defValue);
                } else {
                    // Any other value type falls back to false.
                    return new DataStreamIdValue<>(dataStream.getId(), false);
                }

            }
        }
    }

    /**
     * A numeric value counts as on only when it equals the type's maximum under equals, so the
     * boxed types must match as well as the numbers. A boolean is on when it is true. Every other
     * combination, including a mismatched value type, is off.
     */
    public static boolean isOn(DataStream dataStream, DataStreamIdValue streamIdValue) {
        BaseValueType valueType = dataStream.getValueType();

        if (valueType instanceof DoubleValueType) {
            Object value = streamIdValue.value;
            if (value instanceof Double) {
                return value.equals(((DoubleValueType) valueType).getMax());
            }
            return false;
        }

        if (valueType instanceof IntValueType) {
            Object value = streamIdValue.value;
            if (value instanceof Integer) {
                return value.equals(((IntValueType) valueType).getMax());
            }
            return false;
        }

        if (valueType instanceof BooleanValueType) {
            Object value = streamIdValue.value;
            if (value instanceof Boolean) {
                return true == ((Boolean) value);
            }
        }

        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getDataStreamId() {
        return dataStreamId;
    }

    public T getValue() {
        return value;
    }

    public void setDataStreamId(int dataStreamId) {
        this.dataStreamId = dataStreamId;
    }

    public void setValue(T value) {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.dataStreamId);
        dest.writeSerializable(this.value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DataStreamIdValue that = (DataStreamIdValue) o;

        if (dataStreamId != that.dataStreamId) return false;
        return value != null ? value.equals(that.value) : that.value == null;
    }

    @Override
    public int hashCode() {
        // Uses only the id, which stays consistent with equals because equal pairs share an id.
        // Pairs with the same id but different values hash the same and compare unequal.
        return dataStreamId;
    }

    public static final Parcelable.Creator<DataStreamIdValue> CREATOR = new Parcelable.Creator<DataStreamIdValue>() {
        @Override
        public DataStreamIdValue createFromParcel(Parcel source) {
            return new DataStreamIdValue(source);
        }

        @Override
        public DataStreamIdValue[] newArray(int size) {
            return new DataStreamIdValue[size];
        }
    };
}
