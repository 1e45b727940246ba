/*
 * Condition of type ANY that carries no value and reports itself as repeating; it is built
 * directly, through ConditionType.create, or from a Parcel via CREATOR.
 */
package com.zenbefen.android.model.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public final class AnyValue extends BaseNoValueAutomationCondition {

    public AnyValue() {
        super(ConditionType.ANY);
    }

    private AnyValue(Parcel in) {
        super(in);
    }

    @Override
    public boolean isRepeating() {
        return true;
    }

    /**
     * Returns a fresh ANY instance, since there is no operand to carry over.
     */
    @Override
    public BaseAutomationCondition copy() {
        return new AnyValue();
    }

    public static final Parcelable.Creator<AnyValue> CREATOR = new Parcelable.Creator<AnyValue>() {
        @Override
        public AnyValue createFromParcel(Parcel in) {
            return new AnyValue(in);
        }

        @Override
        public AnyValue[] newArray(int size) {
            return new AnyValue[size];
        }
    };

}
