/*
 * GT condition with a single Double threshold; copy delegates to the copy constructor, and CREATOR
 * restores instances from a Parcel written by writeToParcel.
 */
package com.zenbefen.android.model.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public final class GreaterThan extends BaseDoubleValueAutomationCondition {

    public GreaterThan() {
        super(ConditionType.GT);
    }

    public GreaterThan(GreaterThan source) {
        this();
        setValue(source.getValue());
    }

    /**
     * Private, so parcel restoration happens only through CREATOR; the inherited constructor reads
     * the type ordinal and then the value.
     */
    private GreaterThan(Parcel in) {
        super(in);
    }

    @Override
    public BaseAutomationCondition copy() {
        return new GreaterThan(this);
    }

    public static final Parcelable.Creator<GreaterThan> CREATOR = new Parcelable.Creator<GreaterThan>() {
        @Override
        public GreaterThan createFromParcel(Parcel in) {
            return new GreaterThan(in);
        }

        @Override
        public GreaterThan[] newArray(int size) {
            return new GreaterThan[size];
        }
    };

}
