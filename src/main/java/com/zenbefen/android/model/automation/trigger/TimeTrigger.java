/*
 * Describes a trigger at a time of day in a named time zone on chosen days, on top of the days
 * handling in BaseTimeTrigger. The zone is kept as a string ID, defaulting to the device's system
 * zone when created empty. Parceling writes days, then the zone, then the TimeOfDay, and the
 * Parcel constructor reads in the same order.
 */
package com.zenbefen.android.model.automation.trigger;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.additional.TimeOfDay;

import java.time.ZoneId;

/**
 * Time trigger class.
 */
public final class TimeTrigger extends BaseTimeTrigger {

    private TimeOfDay time;

    /**
     * A zone ID string like the one ZoneId.getId returns; setTz stores any string without checking
     * it.
     */
    private String tz;

    public TimeTrigger() {
        this.time = new TimeOfDay();
        this.tz = ZoneId.systemDefault().getId();
    }

    private TimeTrigger(Parcel in) {
        super(in);
        // The zone is read before the time, matching writeToParcel rather than the field order.
        tz = in.readString();
        time = in.readParcelable(TimeOfDay.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || TimeTrigger.class != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) return false;

        TimeTrigger that = (TimeTrigger) o;

        if (time != null ? !time.equals(that.time) : that.time != null) return false;
        return tz != null ? tz.equals(that.tz) : that.tz == null;
    }

    /**
     * This class has no time setter; getTime returns the held object itself.
     */
    public TimeOfDay getTime() {
        return time;
    }

    public String getTz() {
        return tz;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (time != null ? time.hashCode() : 0);
        result = 31 * result + (tz != null ? tz.hashCode() : 0);
        return result;
    }

    public void set(TimeTrigger trigger) {
        setDays(trigger.getDays());
        // Builds a new TimeOfDay from the source's so the two triggers hold separate time objects;
        // days are still assigned by reference.
        this.time = new TimeOfDay(trigger.time);
        this.tz = trigger.tz;
    }

    public void setTz(String tz) {
        this.tz = tz;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(tz);
        dest.writeParcelable(time, flags);
    }

    public static final Parcelable.Creator<TimeTrigger> CREATOR = new Parcelable.Creator<TimeTrigger>() {
        @Override
        public TimeTrigger createFromParcel(Parcel in) {
            return new TimeTrigger(in);
        }

        @Override
        public TimeTrigger[] newArray(int size) {
            return new TimeTrigger[size];
        }
    };

}
