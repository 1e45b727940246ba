/*
 * Converts a widget's stored seconds-of-day int into hour, minute and second fields and back,
 * keeps the negative sentinel values in hour, and formats and parcels the result. A typical flow
 * is that intFromString reads stored text, createTimeFromTZ splits the number, setters edit the
 * fields, and toSecondsInTZ turns them back into the stored value.
 */
package com.zenbefen.android.model.additional;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * A time of day for the time input widget, as the widget stores it: seconds of the day in the
 * widget's time zone, or -1 (never), -2 (sunset) or -3 (sunrise). Those three are kept here as
 * the hour.
 */
public class Time implements Parcelable {

    public static final int NEVER = -1;
    public static final int SUNSET = -2;
    public static final int SUNRISE = -3;

    /**
     * Starts at NEVER, so a new Time reads as never until hour is set.
     */
    private int hour = NEVER;
    private int min;
    private int sec;

    public Time() {
    }

    protected Time(Parcel in) {
        hour = in.readInt();
        min = in.readInt();
        sec = in.readInt();
    }

    public static final Creator<Time> CREATOR = new Creator<Time>() {
        @Override
        public Time createFromParcel(Parcel in) {
            return new Time(in);
        }

        @Override
        public Time[] newArray(int size) {
            return new Time[size];
        }
    };

    /**
     * Text that is not a number reads as -1 (never).
     */
    public static int intFromString(String text) {
        // A null text fails in trim and is caught as well; " 42 " parses to 42, and "-2" parses to
        // SUNSET.
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return NEVER;
        }
    }

    /**
     * The time for seconds of the day in the zone tzName (the zone the widget's values are in).
     */
    public static Time createTimeFromTZ(int seconds, String tzName) {
        Time time = new Time();
        if (seconds < 0) {
            // Sentinels pass through unchanged in hour, and min and sec stay 0.
            time.hour = seconds;
        } else {
            // For example, 50709 gives 14, 5 and 9 (14:05:09), and 90000 wraps to 01:00:00 through
            // the % 24.
            time.hour = seconds / 3600 % 24;
            time.min = seconds / 60 % 60;
            time.sec = seconds % 60;
        }
        return time;
    }

    public int toSecondsInTZ(String tzName) {
        // Inverse of the split for 0..86399, so 14:05:09 gives 50709; a negative hour comes back
        // as the sentinel itself.
        return hour < 0 ? hour : hour * 3600 + min * 60 + sec;
    }

    public String toSecondsInTZasString(String tzName) {
        return String.valueOf(toSecondsInTZ(tzName));
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getSec() {
        return sec;
    }

    public void setSec(int sec) {
        this.sec = sec;
    }

    public boolean isNever() {
        return hour == NEVER;
    }

    public boolean isSunset() {
        return hour == SUNSET;
    }

    public boolean isSunrise() {
        return hour == SUNRISE;
    }

    /**
     * "14:05", "14:05:09", "2:05 PM" or "2:05:09 PM".
     */
    public String toString(boolean is24HourFormat, boolean withSeconds) {
        // In 12-hour form, hour 0 shows as 12 AM, 12 as 12 PM and 14 as 2 PM.
        int shownHour = is24HourFormat ? hour : (hour % 12 == 0 ? 12 : hour % 12);
        String text = String.format(Locale.ENGLISH, is24HourFormat ? "%02d:%02d" : "%d:%02d", shownHour, min);
        if (withSeconds) {
            text += String.format(Locale.ENGLISH, ":%02d", sec);
        }
        return is24HourFormat ? text : text + (hour < 12 ? " AM" : " PM");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor.
        dest.writeInt(hour);
        dest.writeInt(min);
        dest.writeInt(sec);
    }
}
