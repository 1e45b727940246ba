/*
 * NEQ condition with one Double operand; copies come from the copy constructor, and CREATOR
 * restores instances from a Parcel.
 */
package com.zenbefen.android.model.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public final class NotEqual extends BaseDoubleValueAutomationCondition {

    public NotEqual() {
        super(ConditionType.NEQ);
    }

    public NotEqual(NotEqual source) {
        this();
        setValue(source.getValue());
    }

    /**
     * Reads the type ordinal and then the value through the inherited constructor; it is reached
     * only through CREATOR.
     */
    private NotEqual(Parcel in) {
        super(in);
    }

    @Override
    public BaseAutomationCondition copy() {
        return new NotEqual(this);
    }

    public static final Parcelable.Creator<NotEqual> CREATOR = new Parcelable.Creator<NotEqual>() {
        @Override
        public NotEqual createFromParcel(Parcel in) {
            return new NotEqual(in);
        }

        @Override
        public NotEqual[] newArray(int size) {
            return new NotEqual[size];
        }
    };

}
