/*
 * A DAILY report schedule holding an atTime value, a duration choice and start and end timestamps,
 * and the base of the weekly and monthly types, which pass their own type through the
 * package-private constructor. Parcel order is the base fields, atTime, the duration ordinal,
 * startTs, then endTs; subclasses append their fields after these.
 */
package com.zenbefen.android.model.widget.other.reporting.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.widget.other.reporting.ReportDuration;
import com.zenbefen.android.model.widget.other.reporting.ReportType;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"unused", "WeakerAccess"})
public class DailyReportType extends ReportType {

    public static final Parcelable.Creator<DailyReportType> CREATOR
            = new Parcelable.Creator<DailyReportType>() {

        @Override
        public DailyReportType createFromParcel(Parcel source) {
            return new DailyReportType(source);
        }

        @Override
        public DailyReportType[] newArray(int size) {
            return new DailyReportType[size];
        }
    };

    public long atTime = 0;

    @SerializedName("durationType")
    public ReportDuration duration = ReportDuration.CUSTOM;
    public long startTs = 0;
    public long endTs = 0;

    public DailyReportType() {
        this(Type.DAILY);
    }

    DailyReportType(Type type) {
        super(type);
    }

    DailyReportType(Parcel parcel) {
        super(parcel);
        atTime = parcel.readLong();
        // -1 stands for a null duration, matching writeToParcel; any other value indexes
        // ReportDuration.values(), so reordering that enum changes what existing parcels decode
        // to.
        int dIndex = parcel.readInt();
        duration = dIndex == -1 ? null : ReportDuration.values()[dIndex];
        startTs = parcel.readLong();
        endTs = parcel.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(atTime);
        dest.writeInt(duration == null ? -1 : duration.ordinal());
        dest.writeLong(startTs);
        dest.writeLong(endTs);
    }
}
