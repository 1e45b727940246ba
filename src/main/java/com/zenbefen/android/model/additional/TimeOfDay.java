/*
 * Mutable hour-and-minute pair with value equality, 12- or 24-hour formatting and Parcelable
 * support; no range checks are applied.
 */
package com.zenbefen.android.model.additional;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * Hour and minute of a day.
 */
public class TimeOfDay implements Parcelable {

    private int hour;
    private int minute;

    public TimeOfDay() {
    }

    public TimeOfDay(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    /**
     * Copies both fields into an independent object; other must not be null.
     */
    public TimeOfDay(TimeOfDay other) {
        this.hour = other.hour;
        this.minute = other.minute;
    }

    protected TimeOfDay(Parcel in) {
        hour = in.readInt();
        minute = in.readInt();
    }

    public static final Creator<TimeOfDay> CREATOR = new Creator<TimeOfDay>() {
        @Override
        public TimeOfDay createFromParcel(Parcel in) {
            return new TimeOfDay(in);
        }

        @Override
        public TimeOfDay[] newArray(int size) {
            return new TimeOfDay[size];
        }
    };

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    /**
     * "14:05" in 24-hour form, "2:05 PM" otherwise.
     */
    public String format(boolean is24HourFormat) {
        if (is24HourFormat) {
            // Locale.ENGLISH keeps ASCII digits whatever the device locale is.
            return String.format(Locale.ENGLISH, "%02d:%02d", hour, minute);
        }
        // Hour 0 shows as 12 AM, 12 as 12 PM, and 14:05 as 2:05 PM.
        int h = hour % 12 == 0 ? 12 : hour % 12;
        return String.format(Locale.ENGLISH, "%d:%02d %s", h, minute, hour < 12 ? "AM" : "PM");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TimeOfDay that = (TimeOfDay) o;
        return hour == that.hour && minute == that.minute;
    }

    @Override
    public int hashCode() {
        // Equal times give equal hashes; 14:05 hashes to 845, and the hash is distinct for hours
        // 0..23 with minutes 0..59.
        return 60 * hour + minute;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor.
        dest.writeInt(hour);
        dest.writeInt(minute);
    }
}
