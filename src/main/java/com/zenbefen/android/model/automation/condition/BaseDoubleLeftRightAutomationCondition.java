/*
 * Binds the left/right base to Double, so the numeric range conditions Between and NotBetween
 * share one typed parent.
 */
package com.zenbefen.android.model.automation.condition;

import android.os.Parcel;

public abstract class BaseDoubleLeftRightAutomationCondition
        extends BaseLeftRightValueAutomationCondition<Double> {

    public BaseDoubleLeftRightAutomationCondition(Parcel in) {
        super(in);
    }

    public BaseDoubleLeftRightAutomationCondition(ConditionType type) {
        super(type);
    }

}
