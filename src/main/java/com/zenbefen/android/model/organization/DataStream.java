/*
 * Models one data stream bound to a pin, with its label, alias, step, units, automation and
 * condition/action flags and an optional BaseValueType. Instances are copied field by field
 * through set, which the copy constructor and the static copy method reuse. They travel between
 * components as a Parcelable whose constructor reads fields in exactly the order writeToParcel
 * writes them. Enum fields are parceled by ordinal with -1 for null, so reordering PinType,
 * DataStreamType, AutomationType or MeasurementUnit constants changes how existing parcels decode.
 */
package com.zenbefen.android.model.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.device.metafields.MeasurementUnit;
import com.zenbefen.android.model.enums.PinType;

public class DataStream implements Parcelable {

    /**
     * Shared zero-length array for callers that need a no-streams value.
     */
    public static final DataStream[] EMPTY = new DataStream[0];
    /**
     * An id equal to this marks the stream as empty in isEmpty.
     */
    public static final int NO_ID = 0;

    private PinType pinType;
    private DataStreamType type;
    private int id;
    private short pin;
    private String label;
    private String alias;
    private float step;
    private MeasurementUnit units;

    private boolean isForAutomation;
    private AutomationType automationType;

    private boolean isForConditions;
    private boolean isForActions;

    private BaseValueType valueType;

    public DataStream() {
    }

    public DataStream(DataStream dataStream) {
        set(dataStream);
    }

    /**
     * Read order must match writeToParcel exactly; pin is stored as an int and narrowed back to
     * short.
     */
    protected DataStream(Parcel in) {
        this.id = in.readInt();
        this.label = in.readString();
        this.alias = in.readString();
        this.pin = (short) in.readInt();
        int tmpPinType = in.readInt();
        this.pinType = tmpPinType == -1 ? null : PinType.values()[tmpPinType];
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : DataStreamType.values()[tmpType];
        this.valueType = in.readParcelable(BaseValueType.class.getClassLoader());

        this.isForAutomation = in.readByte() != 0;

        int tmpAutomationType = in.readInt();
        this.automationType = tmpAutomationType == -1 ? null : AutomationType.values()[tmpAutomationType];

        this.step = in.readFloat();
        this.isForConditions = in.readByte() != 0;
        this.isForActions = in.readByte() != 0;

        int tmpMeasurementUnit = in.readInt();
        this.units = tmpMeasurementUnit == -1 ? null : MeasurementUnit.values()[tmpMeasurementUnit];
    }

    /**
     * Returns a new array of new DataStream objects, but each copy still shares its valueType
     * instance with the source, because set copies that reference. A null element produces a copy
     * in the empty state.
     */
    public static DataStream[] copy(DataStream[] src) {
        DataStream[] out = new DataStream[src.length];
        int i = 0;
        for (DataStream dataStream : src) {
            out[i] = new DataStream(dataStream);
            i++;
        }
        return out;
    }

    /**
     * Linear scan that returns the first stream whose id matches, or null when none does.
     */
    public static DataStream find(DataStream[] dataStreams, int id) {
        for (DataStream dataStream : dataStreams) {
            if (dataStream.getId() == id) {
                return dataStream;
            }
        }
        return null;
    }

    /**
     * The pin gets the same label getPinLabel produces, so pinType must be set.
     */
    public Pin createPin() {
        return new Pin(getPinLabel(), pin, pinType, false);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compares id, pin, label, pinType and type only; alias, step, units, value type and flags are
     * ignored. hashCode uses id alone, which stays consistent because equal streams share an id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || DataStream.class != o.getClass()) return false;

        DataStream that = (DataStream) o;

        if (id != that.id) return false;
        if (pin != that.pin) return false;
        if (label != null ? !label.equals(that.label) : that.label != null) return false;
        if (pinType != that.pinType) return false;
        return type == that.type;

    }

    public String getAlias() {
        return alias;
    }

    public AutomationType getAutomationType() {
        return automationType;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public short getPin() {
        return pin;
    }

    /**
     * Concatenates the upper-cased pin type code with the pin number; a null pinType throws
     * NullPointerException.
     */
    public String getPinLabel() {
        return String.valueOf(Character.toUpperCase(pinType.code)) + pin;
    }

    public PinType getPinType() {
        return pinType;
    }

    public float getStep() {
        return step;
    }

    public DataStreamType getType() {
        return type;
    }

    public MeasurementUnit getUnits() {
        return units;
    }

    public BaseValueType getValueType() {
        return valueType;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * This is not the exact negation of isNotEmpty: a negative id with both types set makes both
     * methods return false.
     */
    public boolean isEmpty() {
        return (id == NO_ID) || (pinType == null) || (type == null);
    }

    public boolean isForActions() {
        return isForActions;
    }

    public boolean isForAutomation() {
        return isForAutomation;
    }

    public boolean isForConditions() {
        return isForConditions;
    }

    public boolean isNotEmpty() {
        return (id > NO_ID) && (pinType != null) && (type != null);
    }

    /**
     * Null resets every field to its default, giving an empty stream; otherwise each field is
     * copied, with label, alias, valueType and the enums shared by reference.
     */
    public void set(DataStream dataStream) {
        if (dataStream == null) {
            id = NO_ID;
            label = null;
            alias = null;
            pin = 0;
            pinType = null;
            type = null;
            valueType = null;
            isForAutomation = false;
            automationType = null;
            isForConditions = false;
            isForActions = false;

            step = 0;
            units = null;
        } else {
            id = dataStream.id;
            label = dataStream.label;
            alias = dataStream.alias;
            pin = dataStream.pin;
            pinType = dataStream.pinType;
            type = dataStream.type;
            valueType = dataStream.valueType;
            isForAutomation = dataStream.isForAutomation;
            automationType = dataStream.automationType;
            step = dataStream.step;
            isForConditions = dataStream.isForConditions;
            isForActions = dataStream.isForActions;
            units = dataStream.units;
        }
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setStep(float step) {
        this.step = step;
    }

    /**
     * Only virtual, digital and analog streams get the suffix: the upper-cased pin code and number
     * in parentheses after the label. Other types show just the label.
     */
    @Override
    public String toString() {
        if (type != null && type.isHardwareType()) {
            return label + " (" + String.valueOf(Character.toUpperCase(pinType.code)) + pin + ")";
        }
        return label;
    }

    /**
     * Field order here is the parcel format that the Parcel constructor reads, so change both
     * together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.label);
        dest.writeString(this.alias);
        dest.writeInt(this.pin);
        dest.writeInt(this.pinType == null ? -1 : this.pinType.ordinal());
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        // writeParcelable stores the concrete class name, so the reader must be able to load that
        // BaseValueType subclass.
        dest.writeParcelable(this.valueType, flags);

        dest.writeByte(this.isForAutomation ? (byte) 1 : (byte) 0);
        dest.writeInt(this.automationType == null ? -1 : this.automationType.ordinal());

        dest.writeFloat(this.step);
        dest.writeByte(this.isForConditions ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isForActions ? (byte) 1 : (byte) 0);

        dest.writeInt(this.units != null ? this.units.ordinal() : -1);
    }

    public static final Parcelable.Creator<DataStream> CREATOR = new Parcelable.Creator<DataStream>() {
        @Override
        public DataStream createFromParcel(Parcel source) {
            return new DataStream(source);
        }

        @Override
        public DataStream[] newArray(int size) {
            return new DataStream[size];
        }
    };
}
