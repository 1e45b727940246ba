/*
 * LT condition with one Double operand; copies are made through the copy constructor, and
 * instances are restored from a Parcel via CREATOR.
 */
package com.zenbefen.android.model.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public final class LessThan extends BaseDoubleValueAutomationCondition {

    public LessThan() {
        super(ConditionType.LT);
    }

    public LessThan(LessThan source) {
        this();
        setValue(source.getValue());
    }

    private LessThan(Parcel in) {
        super(in);
    }

    @Override
    public BaseAutomationCondition copy() {
        return new LessThan(this);
    }

    public static final Parcelable.Creator<LessThan> CREATOR = new Parcelable.Creator<LessThan>() {
        @Override
        public LessThan createFromParcel(Parcel in) {
            return new LessThan(in);
        }

        @Override
        public LessThan[] newArray(int size) {
            return new LessThan[size];
        }
    };

}
