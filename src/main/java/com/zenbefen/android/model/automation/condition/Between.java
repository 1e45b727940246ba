/*
 * BETWEEN condition holding Double left and right bounds; copy goes through the copy constructor,
 * and CREATOR rebuilds instances from a Parcel.
 */
package com.zenbefen.android.model.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public final class Between extends BaseDoubleLeftRightAutomationCondition {

    public Between() {
        super(ConditionType.BETWEEN);
    }

    /**
     * Copies both bounds, nulls included; Double is immutable, so the copy shares no mutable state
     * with the source.
     */
    public Between(Between source) {
        this();
        setLeft(source.getLeft());
        setRight(source.getRight());
    }

    private Between(Parcel in) {
        super(in);
    }

    @Override
    public BaseAutomationCondition copy() {
        return new Between(this);
    }

    public static final Parcelable.Creator<Between> CREATOR = new Parcelable.Creator<Between>() {
        @Override
        public Between createFromParcel(Parcel in) {
            return new Between(in);
        }

        @Override
        public Between[] newArray(int size) {
            return new Between[size];
        }
    };

}
