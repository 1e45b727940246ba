/*
 * A MONTHLY schedule that adds a first-or-last day-of-month choice to the daily fields. Its parcel
 * form writes the daily fields and then the day's ordinal, with -1 for null, and the private
 * constructor reads them back in that order.
 */
package com.zenbefen.android.model.widget.other.reporting.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.widget.other.reporting.ReportType;

@SuppressWarnings({"unused", "WeakerAccess"})
public class MonthlyReportType extends DailyReportType {

    public static final Parcelable.Creator<MonthlyReportType> CREATOR
            = new Parcelable.Creator<MonthlyReportType>() {
        public MonthlyReportType createFromParcel(Parcel source) {
            return new MonthlyReportType(source);
        }

        public MonthlyReportType[] newArray(int size) {
            return new MonthlyReportType[size];
        }
    };

    public DayOfMonth dayOfMonth = DayOfMonth.FIRST;

    public MonthlyReportType() {
        super(Type.MONTHLY);
    }

    private MonthlyReportType(Parcel parcel) {
        super(parcel);
        int dIndex = parcel.readInt();
        dayOfMonth = dIndex == -1 ? null : DayOfMonth.values()[dIndex];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(dayOfMonth == null ? -1 : dayOfMonth.ordinal());
    }

    // Stored by ordinal in parcels, so FIRST must stay before LAST for existing parcels to decode
    // the same.
    public enum DayOfMonth {
        FIRST, LAST
    }
}
