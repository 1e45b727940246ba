/*
 * Holds a float value with a min, max and step, defaulting to 0, 255 and 1, on top of the shared
 * MetaField state. The value can be set directly, taken from another number field by copy, or
 * parsed from the text of a TextMetaField. validate checks the value against the range.
 * writeToParcel and the Parcel constructor move the four floats in the order value, min, max, step
 * after the superclass data.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;
import com.zenbefen.android.util.ParseUtils;
import com.zenbefen.android.util.ValueFormatter;

public abstract class AbstractNumberMetaField extends MetaField {

    private float min = 0;
    private float max = 255;
    private float value;
    private float step = 1;

    AbstractNumberMetaField(MetaFieldType type) {
        super(type);
    }

    AbstractNumberMetaField(AbstractNumberMetaField metaField) {
        super(metaField);
        this.min = metaField.min;
        this.max = metaField.max;
        this.value = metaField.value;
        this.step = metaField.step;
    }

    AbstractNumberMetaField(Parcel in) {
        super(in);
        // Read order is value, min, max, step, matching writeToParcel rather than the field
        // declaration order.
        this.value = in.readFloat();
        this.min = in.readFloat();
        this.max = in.readFloat();
        this.step = in.readFloat();
    }

    @Override
    public void copy(MetaField metaField) {
        if (metaField instanceof AbstractNumberMetaField) {
            AbstractNumberMetaField other = (AbstractNumberMetaField) metaField;
            // Only the value is copied; this field keeps its own min, max and step.
            this.value = other.value;
        } else if (metaField instanceof TextMetaField) {
            AbstractTextMetaField other = (AbstractTextMetaField) metaField;
            // The source's text is parsed as a float, with min passed as the default for text that
            // gives no number.
            this.value = ParseUtils.parseFloatOrDefault(other.getValue(), this.min);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        AbstractNumberMetaField that = (AbstractNumberMetaField) o;

        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike the ==
        // operator.
        if (Float.compare(that.min, min) != 0) return false;
        if (Float.compare(that.max, max) != 0) return false;
        if (Float.compare(that.value, value) != 0) return false;
        return Float.compare(that.step, step) == 0;
    }

    @Override
    public CharSequence getAsText(boolean valueOnly) {
        // valueOnly is ignored; the value is formatted with the pattern "0.##".
        return ValueFormatter.createPatternFormat("0.##").format(value);
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public float getStep() {
        return step;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "AbstractNumberMetaField{"
                + "name=" + getName()
                + ", type=" + getType()
                + ", min=" + min
                + ", max=" + max
                + ", value=" + value
                + ", step=" + step
                + '}';
    }

    @Override
    public boolean validate() {
        // Equal bounds switch the range check off: with min and max both 5, a value of 300 still
        // passes.
        if (min == max) {
            return true;
        }
        // Otherwise both bounds are inclusive: with the defaults 0 and 255, a value of 255 passes
        // and 255.5 fails.
        if (value < min) {
            return false;
        }
        if (value > max) {
            return false;
        }
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The Parcel constructor reads these four floats back in this same order, so the two must
        // change together.
        dest.writeFloat(this.value);
        dest.writeFloat(this.min);
        dest.writeFloat(this.max);
        dest.writeFloat(this.step);
    }

}
