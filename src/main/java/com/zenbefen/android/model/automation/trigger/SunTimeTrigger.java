/*
 * Describes a trigger at sunset-related times on chosen days, holding a SunsetTriggerType, an int
 * time and optional latitude and longitude. The lat and lon annotations set the Gson JSON field
 * names for the coordinates. Parceling goes through the base class first for days, then type, time
 * and both coordinates, and the Parcel constructor reads them in that order. The copy constructor
 * and set copy field values from another trigger.
 */
package com.zenbefen.android.model.automation.trigger;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * SunTime trigger class.
 */
public final class SunTimeTrigger extends BaseTimeTrigger {

    /**
     * Null is allowed and is parcelled as -1.
     */
    private SunsetTriggerType type;

    private int time;

    @SerializedName("lat")
    private Float latitude;

    @SerializedName("lon")
    private Float longitude;

    public SunTimeTrigger() {
        this.type = SunsetTriggerType.AT_SUNSET;
        this.time = 0;
    }

    private SunTimeTrigger(Parcel in) {
        super(in);
        int tmpType = in.readInt();
        // The type travels as its ordinal, so reordering SunsetTriggerType constants changes what
        // stored parcels decode to; -1 marks null.
        this.type = tmpType == -1 ? null : SunsetTriggerType.values()[tmpType];
        this.time = in.readInt();
        // readValue pairs with writeValue and restores null coordinates.
        this.latitude = (Float) in.readValue(Float.class.getClassLoader());
        this.longitude = (Float) in.readValue(Float.class.getClassLoader());
    }

    public SunTimeTrigger(SunTimeTrigger other) {
        // The implicit super() first sets days to an empty array, which this line then replaces
        // with the source's array reference.
        setDays(other.getDays());
        this.type = other.type;
        this.time = other.time;
        this.latitude = other.latitude;
        this.longitude = other.longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SunTimeTrigger.class != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) return false;

        SunTimeTrigger that = (SunTimeTrigger) o;

        if (time != that.time) return false;
        if (type != that.type) return false;
        // Null-safe comparison that treats two null coordinates as equal.
        if (latitude != null ? !latitude.equals(that.latitude) : that.latitude != null)
            return false;
        return longitude != null ? longitude.equals(that.longitude) : that.longitude == null;
    }

    public Float getLatitude() {
        return latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    public int getTime() {
        return time;
    }

    public SunsetTriggerType getType() {
        return type;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + time;
        result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        return result;
    }

    public void set(SunTimeTrigger trigger) {
        setDays(trigger.getDays());
        this.type = trigger.type;
        this.time = trigger.time;
        this.latitude = trigger.latitude;
        this.longitude = trigger.longitude;
    }

    /**
     * Takes a primitive float, so these setters cannot clear a coordinate back to null.
     */
    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setType(SunsetTriggerType type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes -1 for a null type, matching the check in the Parcel constructor.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeInt(this.time);
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
    }

    public static final Parcelable.Creator<SunTimeTrigger> CREATOR = new Parcelable.Creator<SunTimeTrigger>() {
        @Override
        public SunTimeTrigger createFromParcel(Parcel in) {
            return new SunTimeTrigger(in);
        }

        @Override
        public SunTimeTrigger[] newArray(int size) {
            return new SunTimeTrigger[size];
        }
    };

}
