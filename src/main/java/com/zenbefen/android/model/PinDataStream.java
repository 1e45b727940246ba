/*
 * Holds one data stream's hardware pin binding (index, type, PWM flag), its label, its min/max
 * range, its current value as a string, its aggregation function and its id. The static checks
 * tell apart a stream that only has a pin bound from one that also has a positive id. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them: pin, id, the two
 * flags, pin type, label, value, min, max, aggregation function. Equality and hashing use only the
 * pin index and pin type, so two streams on the same pin are equal whatever their label, value or
 * id.
 */
package com.zenbefen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.displays.supergraph.AggregationFunction;
import com.zenbefen.android.util.ValueFormatter;
import com.google.gson.annotations.SerializedName;

/**
 * POJO holding Data Stream function settings and value.
 */
@SuppressWarnings("unused")
public class PinDataStream implements Parcelable {

    /**
     * A shared zero-length array; having no elements, it can be handed out freely without risk of
     * callers changing its contents.
     */
    public static final PinDataStream[] EMPTY_PIN_DATA_STREAMS = new PinDataStream[0];

    /**
     * True for null, for an id of zero or below, for a negative pin index or for a missing pin
     * type; for example, id 0 with pin 3 and a set type counts as empty here but not in
     * isEmptyPin.
     */
    public static boolean isEmpty(PinDataStream pinDataStream) {
        return pinDataStream == null
                || pinDataStream.id <= 0
                || pinDataStream.getPinIndex() < 0
                || pinDataStream.getPinType() == null;
    }

    /**
     * Same as isEmpty but ignores the id, so it only asks whether a pin is bound.
     */
    public static boolean isEmptyPin(PinDataStream pinDataStream) {
        return pinDataStream == null
                || pinDataStream.getPinIndex() < 0
                || pinDataStream.getPinType() == null;
    }

    /**
     * Exact negation of isEmpty, so for any input exactly one of the two is true.
     */
    public static boolean isNotEmpty(PinDataStream pinDataStream) {
        return pinDataStream != null
                && pinDataStream.id > 0
                && pinDataStream.getPinIndex() >= 0
                && pinDataStream.getPinType() != null;
    }

    public static boolean isNotEmptyPin(PinDataStream pinDataStream) {
        return pinDataStream != null
                && pinDataStream.getPinIndex() >= 0
                && pinDataStream.getPinType() != null;
    }

    /**
     * -1 marks an unbound pin; the checks above treat any negative index as unbound.
     */
    private int pin = -1;
    private PinType pinType;
    private boolean pwmMode;
    private boolean rangeMappingOn;
    private String label;
    /**
     * Default range is 0 to 255 until changed.
     */
    private float min = 0;
    private float max = 255f;
    private String value;

    /**
     * Gson reads and writes this field under the JSON name aggregationFunctionType rather than the
     * field name.
     */
    @SerializedName("aggregationFunctionType")
    private AggregationFunction aggregationFunction;
    /**
     * Zero means no id is assigned, which isEmpty and isNotEmpty rely on.
     */
    private int id = 0;

    public PinDataStream() {
    }

    protected PinDataStream(Parcel in) {
        pin = in.readInt();
        id = in.readInt();
        pwmMode = in.readByte() != 0;
        rangeMappingOn = in.readByte() != 0;
        int tmpPinType = in.readInt();
        // -1 restores null; any other number indexes PinType.values(), so the enum's constant
        // order must match between writing and reading.
        this.pinType = tmpPinType == -1 ? null : PinType.values()[tmpPinType];
        label = in.readString();
        value = in.readString();
        min = in.readFloat();
        max = in.readFloat();
        int tmpAggregationFuction = in.readInt();
        aggregationFunction = tmpAggregationFuction == -1 ? null : AggregationFunction.values()[tmpAggregationFuction];
    }

    /**
     * With a null source the new object keeps the defaults: pin -1, range 0 to 255, id 0.
     */
    public PinDataStream(PinDataStream dataStream) {
        if (dataStream != null) {
            copy(dataStream);
        }
    }

    /**
     * Copies all ten fields; the source must not be null, because its fields are read directly.
     */
    public void copy(PinDataStream dataStream) {
        this.label = dataStream.label;
        this.min = dataStream.min;
        this.max = dataStream.max;
        this.rangeMappingOn = dataStream.rangeMappingOn;
        this.pinType = dataStream.pinType;
        this.pin = dataStream.pin;
        this.id = dataStream.id;
        this.pwmMode = dataStream.pwmMode;
        this.value = dataStream.value;
        this.aggregationFunction = dataStream.aggregationFunction;
    }

    public AggregationFunction getAggregationFunction() {
        return aggregationFunction;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    /**
     * Returns data streams hardware pin index.
     *
     * @return hardware pin index
     */
    public int getPinIndex() {
        return pin;
    }

    /**
     * Pin name consists of digital pin type char and pin index number.
     *
     * @return pin name.
     */
    public String getPinName() {
        // An unbound stream has an empty name rather than a partial one.
        if (pinType == null || pin < 0) {
            return "";
        }

        // The type's code is upper-cased and the index appended, so a code x with pin 5 gives
        // "X5".
        return "" + Character.toUpperCase(pinType.code) + pin;
    }

    public PinType getPinType() {
        return pinType;
    }

    /**
     * Returns data streams value as string.
     *
     * @return value as string of null if no value exists.
     */
    public String getValue() {
        return value;
    }

    public boolean isPwmMode() {
        return pwmMode;
    }

    public boolean isRangeMappingOn() {
        return rangeMappingOn;
    }

    /**
     * Clears pin, pin type, pwm mode and data stream value.
     */
    public void reset() {
        // Label, range, range mapping flag, id and aggregation function are kept.
        pinType = null;
        pin = -1;
        pwmMode = false;
        value = null;
    }

    public void setAggregationFunction(AggregationFunction aggregationFunction) {
        this.aggregationFunction = aggregationFunction;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public void setPin(OnePinWidget widget) {
        // A null widget unbinds the pin and PWM flag like reset does, but unlike reset it keeps
        // the current value.
        if (widget == null) {
            pinType = null;
            pin = -1;
            pwmMode = false;
        } else {
            pin = widget.getPinIndex();
            pinType = widget.getPinType();
            pwmMode = widget.isPwmMode();
        }
    }

    /**
     * Sets hardware pin index value.
     *
     * @param pin hardware pin index
     */
    public void setPinIndex(int pin) {
        this.pin = pin;
    }

    /**
     * Sets pin type.
     *
     * @param pinType data streams pin type
     */
    public void setPinType(PinType pinType) {
        this.pinType = pinType;
    }

    public void setRangeMappingOn(boolean rangeMappingOn) {
        this.rangeMappingOn = rangeMappingOn;
    }

    public void setUiPin(Pin pin) {
        if (pin == null) {
            // Unlike setPin(null), this also clears the stored value.
            reset();
        } else {
            this.pin = pin.getIndex();
            this.pinType = pin.getType();
            this.pwmMode = pin.isPWM();
        }
    }

    public void setValue(float value) {
        // Whole numbers are stored without a fraction, so 42.0f becomes "42" while 42.5f becomes
        // "42.5".
        if (ValueFormatter.isWhole(value)) {
            setValue(String.valueOf((int) value));
        } else {
            setValue(String.valueOf(value));
        }
    }

    public void setValue(int value) {
        setValue(String.valueOf(value));
    }

    /**
     * Sets data streams value using string representation.
     *
     * @param value data streams current value as string
     */
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "PinDataStream{"
                + "pin=" + pin
                + ", pinType=" + pinType
                + ", label='" + label + '\''
                + ", value='" + value + '\''
                + '}'
                ;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pin);
        dest.writeInt(id);
        dest.writeByte(pwmMode ? (byte) 1 : (byte) 0);
        dest.writeByte(rangeMappingOn ? (byte) 1 : (byte) 0);
        // A null enum is written as -1 so the reading constructor can tell it apart from a real
        // ordinal, which is never negative.
        dest.writeInt(this.pinType == null ? -1 : this.pinType.ordinal());
        dest.writeString(this.label);
        dest.writeString(this.value);
        dest.writeFloat(min);
        dest.writeFloat(max);
        dest.writeInt(this.aggregationFunction == null ? -1 : this.aggregationFunction.ordinal());
    }

    @Override
    public int describeContents() {
        // No special objects such as file descriptors are written, so the flags are 0.
        return 0;
    }

    /**
     * Android uses this creator to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<PinDataStream> CREATOR = new Creator<PinDataStream>() {
        public PinDataStream createFromParcel(Parcel source) {
            return new PinDataStream(source);
        }

        public PinDataStream[] newArray(int size) {
            return new PinDataStream[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class comparison, so a subclass instance never equals a PinDataStream.
        if (o == null || PinDataStream.class != o.getClass()) return false;

        PinDataStream that = (PinDataStream) o;

        // Only pin index and pin type decide equality, matching hashCode below.
        if (pin != that.pin) return false;
        if (pinType != that.pinType) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = pin;
        // With a null type the hash is just the pin index.
        result = pinType != null ? 31 * result + pinType.hashCode() : result;
        return result;
    }
}
