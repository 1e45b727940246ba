/*
 * STR_EQUAL condition with one String operand, one of the text comparisons listed in
 * ConditionType.TEXT_SUPPORTED; it is copied through the copy constructor and parceled as a
 * Serializable.
 */
package com.zenbefen.android.model.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public final class StringEqual extends BaseOneValueAutomationCondition<String> {

    public StringEqual() {
        super(ConditionType.STR_EQUAL);
    }

    /**
     * Takes the source's String, which is immutable, so the two objects stay independent.
     */
    public StringEqual(StringEqual source) {
        this();
        setValue(source.getValue());
    }

    private StringEqual(Parcel in) {
        super(in);
    }

    @Override
    public BaseAutomationCondition copy() {
        return new StringEqual(this);
    }

    public static final Parcelable.Creator<StringEqual> CREATOR = new Parcelable.Creator<StringEqual>() {
        @Override
        public StringEqual createFromParcel(Parcel in) {
            return new StringEqual(in);
        }

        @Override
        public StringEqual[] newArray(int size) {
            return new StringEqual[size];
        }
    };

}
