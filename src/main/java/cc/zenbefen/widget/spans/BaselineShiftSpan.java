/*
 * Raises or lowers a run of text by a fraction of the font ascent. The same shift is applied when
 * measuring and when drawing, so layout and rendering agree. The fraction travels through a Parcel
 * as a single float.
 */
package cc.zenbefen.widget.spans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.annotation.NonNull;

public class BaselineShiftSpan  extends MetricAffectingSpan implements Parcelable {

    private final float ratio;

    public BaselineShiftSpan(float ratio) {
        this.ratio = ratio;
    }

    /**
     * Reads the one float that writeToParcel wrote, so the read and the write must stay in step.
     */
    private BaselineShiftSpan(Parcel src) {
        this.ratio = src.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void updateDrawState(@NonNull final TextPaint textPaint) {
        // ascent() is negative, so a positive ratio moves text up: an ascent of -30 with a ratio
        // of 0.5 adds -15. The int cast truncates toward zero, and the result adds to any shift
        // already on the paint.
        textPaint.baselineShift = (int) (textPaint.baselineShift + textPaint.ascent() * ratio);
    }

    @Override
    public void updateMeasureState(@NonNull final TextPaint textPaint) {
        textPaint.baselineShift = (int) (textPaint.baselineShift + textPaint.ascent() * ratio);
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeFloat(ratio);
    }

    public static final Creator<BaselineShiftSpan> CREATOR= new Creator<BaselineShiftSpan>() {
        @NonNull
        @Override
        public BaselineShiftSpan createFromParcel(@NonNull Parcel in) {
            return new BaselineShiftSpan(in);
        }

        @NonNull
        @Override
        public BaselineShiftSpan[] newArray(int size) {
            return new BaselineShiftSpan[size];
        }
    };
}
