/*
 * A WEEKLY schedule that adds a day-of-week number, starting at 1, to the daily fields and parcels
 * it as one int after them, in the order the private constructor reads it.
 */
package com.zenbefen.android.model.widget.other.reporting.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.widget.other.reporting.ReportType;

@SuppressWarnings({"unused", "WeakerAccess"})
public class WeeklyReportType extends DailyReportType {

    public static final Parcelable.Creator<WeeklyReportType> CREATOR
            = new Parcelable.Creator<WeeklyReportType>() {
        public WeeklyReportType createFromParcel(Parcel source) {
            return new WeeklyReportType(source);
        }

        public WeeklyReportType[] newArray(int size) {
            return new WeeklyReportType[size];
        }
    };

    public int dayOfTheWeek = 1;

    public WeeklyReportType() {
        super(Type.WEEKLY);
    }

    private WeeklyReportType(Parcel parcel) {
        super(parcel);
        dayOfTheWeek = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(dayOfTheWeek);
    }
}
