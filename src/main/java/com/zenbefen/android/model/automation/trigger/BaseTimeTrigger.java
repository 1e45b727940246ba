/*
 * Shared base for triggers scheduled on days: it keeps a days array, compares and hashes it by
 * content, and writes it to a Parcel before any subclass field.
 */
package com.zenbefen.android.model.automation.trigger;

import android.os.Parcel;

import java.util.Arrays;

/**
 * Time trigger base class.
 */
public abstract class BaseTimeTrigger implements BaseTrigger {

    private int[] days;

    public BaseTimeTrigger() {
        this.days = new int[0];
    }

    BaseTimeTrigger(Parcel in) {
        // Subclass Parcel constructors call this first, matching writeToParcel writing days before
        // their own fields.
        days = in.createIntArray();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass keeps different subclasses from ever being equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        BaseTimeTrigger that = (BaseTimeTrigger) o;
        return Arrays.equals(days, that.days);
    }

    public int[] getDays() {
        return days;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(days);
    }

    public void setDays(int[] days) {
        this.days = days;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(days);
    }
}
