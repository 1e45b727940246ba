/*
 * Binds the single-value base to Double, the common parent of numeric comparisons such as
 * GreaterThan and Equal.
 */
package com.zenbefen.android.model.automation.condition;

import android.os.Parcel;

public abstract class BaseDoubleValueAutomationCondition extends BaseOneValueAutomationCondition<Double> {

    public BaseDoubleValueAutomationCondition(Parcel in) {
        super(in);
    }

    public BaseDoubleValueAutomationCondition(ConditionType type) {
        super(type);
    }

}
