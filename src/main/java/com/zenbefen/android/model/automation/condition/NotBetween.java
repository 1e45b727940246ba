/*
 * NOT_BETWEEN condition holding Double left and right bounds; copy uses the copy constructor, and
 * CREATOR rebuilds instances from a Parcel.
 */
package com.zenbefen.android.model.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public final class NotBetween extends BaseDoubleLeftRightAutomationCondition {

    public NotBetween() {
        super(ConditionType.NOT_BETWEEN);
    }

    /**
     * Copies both bounds, nulls included, so the new object equals the source under the inherited
     * equals.
     */
    public NotBetween(NotBetween source) {
        this();
        setLeft(source.getLeft());
        setRight(source.getRight());
    }

    private NotBetween(Parcel in) {
        super(in);
    }

    @Override
    public BaseAutomationCondition copy() {
        return new NotBetween(this);
    }

    public static final Parcelable.Creator<NotBetween> CREATOR = new Parcelable.Creator<NotBetween>() {
        @Override
        public NotBetween createFromParcel(Parcel in) {
            return new NotBetween(in);
        }

        // Array factory that Parcelable.Creator requires for typed arrays.
        @Override
        public NotBetween[] newArray(int size) {
            return new NotBetween[size];
        }
    };

}
