/*
 * A ONE_TIME report covering a single span of rangeMillis, chosen from a fixed set of spans with
 * matching text resources. RANGE_VALUES and RANGE_TEXTS are parallel arrays: a span's index in one
 * picks its label in the other, and getRangeText uses that to build the formatted range label.
 * Only rangeMillis is parceled after the base fields.
 */
package com.zenbefen.android.model.widget.other.reporting.types;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.ResourceIds;
import com.zenbefen.android.model.widget.other.reporting.ReportType;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.ArrayUtils;

@SuppressWarnings({"unused",})
public class OneTimeReportType extends ReportType {

    public final static long RANGE_DAY = TimeUnit.DAYS.toMillis(1);
    public final static long RANGE_WEEK = 7 * RANGE_DAY;
    // A month is fixed at 30 days, so RANGE_3MONTH is 90 days and RANGE_6MONTH is 180 days in
    // milliseconds.
    public final static long RANGE_MONTH = 30 * RANGE_DAY;
    public final static long RANGE_3MONTH = 3 * RANGE_MONTH;
    public final static long RANGE_6MONTH = 6 * RANGE_MONTH;

    public final static long[] RANGE_VALUES = {RANGE_DAY, RANGE_WEEK, RANGE_MONTH, RANGE_3MONTH, RANGE_6MONTH};
    public static final int[] RANGE_TEXTS =
            {ResourceIds.day, ResourceIds.week, ResourceIds.month, ResourceIds.three_month, ResourceIds.six_month};

    public static final Parcelable.Creator<OneTimeReportType> CREATOR
            = new Parcelable.Creator<OneTimeReportType>() {
        public OneTimeReportType createFromParcel(Parcel source) {
            return new OneTimeReportType(source);
        }

        public OneTimeReportType[] newArray(int size) {
            return new OneTimeReportType[size];
        }
    };

    public long rangeMillis = RANGE_DAY;

    public OneTimeReportType() {
        super(Type.ONE_TIME);
    }

    private OneTimeReportType(Parcel parcel) {
        super(parcel);
        rangeMillis = parcel.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Needs an exact millisecond match; any other value, such as two days or 0, falls back to
    // index 0 and gets the day label.
    public static String getRangeText(Context context, long rangeMillis) {
        int index = ArrayUtils.indexOf(RANGE_VALUES, rangeMillis);
        if (index < 0) {
            index = 0;
        }
        return context.getString(ResourceIds.format_report_range, context.getString(RANGE_TEXTS[index]));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(rangeMillis);
    }
}
