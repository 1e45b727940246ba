/*
 * EQ condition holding one Double operand; copies go through the copy constructor, and CREATOR
 * rebuilds instances from a Parcel.
 */
package com.zenbefen.android.model.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public final class Equal extends BaseDoubleValueAutomationCondition {

    public Equal() {
        super(ConditionType.EQ);
    }

    /**
     * Shares the source's Double, which is immutable, so a later setValue on either object leaves
     * the other unchanged.
     */
    public Equal(Equal source) {
        this();
        setValue(source.getValue());
    }

    private Equal(Parcel in) {
        super(in);
    }

    @Override
    public BaseAutomationCondition copy() {
        return new Equal(this);
    }

    public static final Parcelable.Creator<Equal> CREATOR = new Parcelable.Creator<Equal>() {
        @Override
        public Equal createFromParcel(Parcel in) {
            return new Equal(in);
        }

        @Override
        public Equal[] newArray(int size) {
            return new Equal[size];
        }
    };

}
