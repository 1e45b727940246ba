/*
 * LTE condition with one Double operand, copied through its copy constructor and rebuilt from a
 * Parcel by CREATOR.
 */
package com.zenbefen.android.model.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public final class LessThanOrEqual extends BaseDoubleValueAutomationCondition {

    public LessThanOrEqual() {
        super(ConditionType.LTE);
    }

    /**
     * Goes through this() so the copy's type is LTE, then carries over the value, including null,
     * so the copy matches the source in type and value.
     */
    public LessThanOrEqual(LessThanOrEqual source) {
        this();
        setValue(source.getValue());
    }

    private LessThanOrEqual(Parcel in) {
        super(in);
    }

    @Override
    public BaseAutomationCondition copy() {
        return new LessThanOrEqual(this);
    }

    public static final Parcelable.Creator<LessThanOrEqual> CREATOR = new Parcelable.Creator<LessThanOrEqual>() {
        @Override
        public LessThanOrEqual createFromParcel(Parcel in) {
            return new LessThanOrEqual(in);
        }

        @Override
        public LessThanOrEqual[] newArray(int size) {
            return new LessThanOrEqual[size];
        }
    };

}
