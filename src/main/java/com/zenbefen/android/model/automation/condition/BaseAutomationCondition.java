/*
 * Root of every automation condition: it holds the ConditionType, compares conditions by runtime
 * class and type, and writes the type to a Parcel as its ordinal so subclasses can append their
 * own fields after it.
 */
package com.zenbefen.android.model.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseAutomationCondition implements Parcelable {

    private ConditionType type;

    public BaseAutomationCondition(ConditionType type) {
        this.type = type;
    }

    public boolean isRepeating() {
        return false;
    }

    public abstract BaseAutomationCondition copy();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because runtime classes must match, two different subclasses are never equal even if
        // they hold the same type.
        if (o == null || getClass() != o.getClass()) return false;

        BaseAutomationCondition automationCondition = (BaseAutomationCondition) o;

        return type == automationCondition.type;
    }

    @Override
    public int hashCode() {
        return type != null ? type.hashCode() : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null is written as -1, and the Parcel constructor maps -1 back to null; reordering
        // ConditionType constants changes ordinals, so parcels written with the old order read
        // back as the wrong type.
        dest.writeInt(type == null ? -1 : type.ordinal());
    }

    BaseAutomationCondition(Parcel in) {
        int tempType = in.readInt();
        this.type = tempType == -1 ? null : ConditionType.values()[tempType];
    }

    public ConditionType getType() {
        return type;
    }

}
