/*
 * Condition with one Serializable operand, which may be null; it adds that operand to the base
 * type's equality, hashing and parcel layout.
 */
package com.zenbefen.android.model.automation.condition;

import android.os.Parcel;

import java.io.Serializable;

public abstract class BaseOneValueAutomationCondition<T extends Serializable>
        extends BaseAutomationCondition {

    private T value;

    BaseOneValueAutomationCondition(ConditionType type) {
        super(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Same class and type are required before the operands are compared, and two null values
        // are equal.
        if (!super.equals(o)) return false;

        BaseOneValueAutomationCondition automationCondition = (BaseOneValueAutomationCondition) o;

        return value != null ? value.equals(automationCondition.value) : automationCondition.value == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // With type hash h and a null value, the result is 31*h.
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout is the type ordinal followed by the value, matching the read order in the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeSerializable(value);
    }

    BaseOneValueAutomationCondition(Parcel in) {
        super(in);
        value = (T) in.readSerializable();
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

}
