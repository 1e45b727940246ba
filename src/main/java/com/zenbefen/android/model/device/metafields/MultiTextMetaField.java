/*
 * Metadata field holding several strings, rendered as one text joined by newlines when aligned to
 * the side and by commas otherwise. The copy constructor and copy clone the array, but setValues
 * and getValues hand over the array itself, so callers share it. Parceling writes the array after
 * the base class's data.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class MultiTextMetaField extends MetaField {

    /**
     * Starts as an empty array, which joins to an empty string.
     */
    public String[] values = new String[0];

    public MultiTextMetaField() {
        super(MetaFieldType.MultiText);
    }

    private MultiTextMetaField(Parcel in) {
        super(in);
        this.values = in.createStringArray();
    }

    public MultiTextMetaField(MultiTextMetaField metafield) {
        super(metafield);
        this.values = ArrayUtils.clone(metafield.values);
    }

    @Override
    public void copy(MetaField other) {
        if (other instanceof MultiTextMetaField) {
            MultiTextMetaField meta = (MultiTextMetaField) other;
            this.values = ArrayUtils.clone(meta.values);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringArray(this.values);
    }

    /**
     * With values a and b this gives a, newline, b when alignToSide is true and a,b otherwise;
     * commons-lang joins null elements as empty text.
     */
    @Override
    public CharSequence getAsText(boolean alignToSide) {
        return StringUtils.join(values, alignToSide ? '\n' : ',');
    }

    public String[] getValues() {
        return values;
    }

    public void setValues(final String[] values) {
        this.values = values;
    }

    /**
     * Values are compared element by element with Arrays.equals, so order matters.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || MultiTextMetaField.class != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        MultiTextMetaField that = (MultiTextMetaField) o;

        return Arrays.equals(values, that.values);

    }

    public static final Creator<MultiTextMetaField> CREATOR =
            new Creator<MultiTextMetaField>() {
                public MultiTextMetaField createFromParcel(Parcel in) {
                    return new MultiTextMetaField(in);
                }

                public MultiTextMetaField[] newArray(int size) {
                    return new MultiTextMetaField[size];
                }
            };

}
