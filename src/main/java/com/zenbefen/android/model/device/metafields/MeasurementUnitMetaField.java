/*
 * Numeric metadata field that can carry a measurement unit and renders the unit's suffix after the
 * number as small raised text. getAsText takes the base class's text, appends the suffix and
 * styles only the appended range; when no unit is set the base text is returned unchanged. The
 * unit is parceled as a Serializable after the base class's data, and a private span class does
 * the vertical shift.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;

import com.zenbefen.android.model.device.MetaFieldType;

public class MeasurementUnitMetaField extends AbstractNumberMetaField {

    public static final Creator<MeasurementUnitMetaField> CREATOR =
            new Creator<MeasurementUnitMetaField>() {
                public MeasurementUnitMetaField createFromParcel(Parcel in) {
                    return new MeasurementUnitMetaField(in);
                }

                public MeasurementUnitMetaField[] newArray(int size) {
                    return new MeasurementUnitMetaField[size];
                }
            };
    /**
     * Null means no unit; in this class only parceling and the copy constructor set it.
     */
    private MeasurementUnit units;

    public MeasurementUnitMetaField() {
        super(MetaFieldType.Measurement);
    }

    private MeasurementUnitMetaField(Parcel in) {
        super(in);
        this.units = (MeasurementUnit) in.readSerializable();
    }

    public MeasurementUnitMetaField(MeasurementUnitMetaField metafield) {
        super(metafield);
        units = metafield.units;
    }

    /**
     * For a base text of 20 and a two-character suffix, start is 2 and end is 4, so only the
     * suffix is halved in size and shifted; SPAN_EXCLUSIVE_INCLUSIVE makes text later inserted at
     * the end take the same style.
     */
    @Override
    public CharSequence getAsText(boolean alignToSide) {
        if (units != null) {
            SpannableStringBuilder result =
                    new SpannableStringBuilder(super.getAsText(alignToSide));
            int start = result.length();
            result.append(units.getSuffix());
            int end = result.length();

            result.setSpan(new RelativeSizeSpan(0.5f), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            result.setSpan(new YOffsetSpan(0.75f), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            return result;
        }
        return super.getAsText(alignToSide);
    }

    public MeasurementUnit getUnits() {
        return units;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(this.units);
    }

    /**
     * Units are compared with ==, that is by reference, while the numeric part is compared by the
     * base class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || MeasurementUnitMetaField.class != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        MeasurementUnitMetaField that = (MeasurementUnitMetaField) o;

        return units == that.units && super.equals(o);
    }

    /**
     * Superscript span that raises text by a fraction of the paint's ascent; since ascent is
     * negative, adding ascent times ratio moves the baseline up, so an ascent of -20 with ratio
     * 0.75 shifts it by -15. Drawing and measuring apply the same shift, so layout and rendering
     * agree.
     */
    private static final class YOffsetSpan extends SuperscriptSpan {
        public static final Creator<YOffsetSpan> CREATOR =
                new Creator<YOffsetSpan>() {
                    public YOffsetSpan createFromParcel(Parcel in) {
                        return new YOffsetSpan(in);
                    }

                    public YOffsetSpan[] newArray(int size) {
                        return new YOffsetSpan[size];
                    }
                };
        private final float ratio;

        public YOffsetSpan(float ratio) {
            super();
            this.ratio = ratio;
        }

        /**
         * Reads the ratio after the superclass's own data, matching writeToParcel.
         */
        private YOffsetSpan(Parcel src) {
            super(src);
            this.ratio = src.readFloat();
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.baselineShift += tp.ascent() * ratio;
        }

        @Override
        public void updateMeasureState(TextPaint tp) {
            tp.baselineShift += tp.ascent() * ratio;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeFloat(this.ratio);
        }
    }

}
