/*
 * STR_NOT_EQUAL condition with one String operand, listed in TEXT_SUPPORTED; copy uses the copy
 * constructor, and CREATOR restores instances from a Parcel.
 */
package com.zenbefen.android.model.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Not final; because equals compares runtime classes, an instance of a subclass never equals a
 * plain StringNotEqual.
 */
public class StringNotEqual extends BaseOneValueAutomationCondition<String> {

    public StringNotEqual() {
        super(ConditionType.STR_NOT_EQUAL);
    }

    public StringNotEqual(StringNotEqual source) {
        this();
        setValue(source.getValue());
    }

    private StringNotEqual(Parcel in) {
        super(in);
    }

    @Override
    public BaseAutomationCondition copy() {
        return new StringNotEqual(this);
    }

    public static final Parcelable.Creator<StringNotEqual> CREATOR = new Parcelable.Creator<StringNotEqual>() {
        @Override
        public StringNotEqual createFromParcel(Parcel in) {
            return new StringNotEqual(in);
        }

        @Override
        public StringNotEqual[] newArray(int size) {
            return new StringNotEqual[size];
        }
    };

}
