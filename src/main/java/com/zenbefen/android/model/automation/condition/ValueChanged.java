/*
 * CHANGED condition that carries no operand and reports itself as repeating, like AnyValue;
 * ConditionType.create builds it for CHANGED.
 */
package com.zenbefen.android.model.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public final class ValueChanged extends BaseNoValueAutomationCondition {

    public ValueChanged() {
        super(ConditionType.CHANGED);
    }

    private ValueChanged(Parcel in) {
        super(in);
    }

    /**
     * Overrides the base default of false.
     */
    @Override
    public boolean isRepeating() {
        return true;
    }

    @Override
    public BaseAutomationCondition copy() {
        // With no operand to carry over, a fresh instance serves as the copy.
        return new ValueChanged();
    }

    public static final Parcelable.Creator<ValueChanged> CREATOR = new Parcelable.Creator<ValueChanged>() {
        @Override
        public ValueChanged createFromParcel(Parcel in) {
            return new ValueChanged(in);
        }

        @Override
        public ValueChanged[] newArray(int size) {
            return new ValueChanged[size];
        }
    };

}
