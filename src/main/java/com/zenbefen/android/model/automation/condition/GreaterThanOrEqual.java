/*
 * GTE condition holding one Double bound; the copy constructor backs copy, and CREATOR is what the
 * Parcel machinery calls to rebuild it.
 */
package com.zenbefen.android.model.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public final class GreaterThanOrEqual extends BaseDoubleValueAutomationCondition {

    public GreaterThanOrEqual() {
        super(ConditionType.GTE);
    }

    /**
     * Starts from the no-argument constructor so the type is GTE, then takes the source's value,
     * which may be null.
     */
    public GreaterThanOrEqual(GreaterThanOrEqual source) {
        this();
        setValue(source.getValue());
    }

    private GreaterThanOrEqual(Parcel in) {
        super(in);
    }

    @Override
    public BaseAutomationCondition copy() {
        return new GreaterThanOrEqual(this);
    }

    public static final Parcelable.Creator<GreaterThanOrEqual> CREATOR = new Parcelable.Creator<GreaterThanOrEqual>() {
        @Override
        public GreaterThanOrEqual createFromParcel(Parcel in) {
            return new GreaterThanOrEqual(in);
        }

        @Override
        public GreaterThanOrEqual[] newArray(int size) {
            return new GreaterThanOrEqual[size];
        }
    };

}
