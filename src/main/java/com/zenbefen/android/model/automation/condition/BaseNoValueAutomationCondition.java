/*
 * Base for conditions that hold only a ConditionType; both constructors defer to
 * BaseAutomationCondition and are package-private, so subclasses must share this package.
 */
package com.zenbefen.android.model.automation.condition;

import android.os.Parcel;

public abstract class BaseNoValueAutomationCondition extends BaseAutomationCondition {

    BaseNoValueAutomationCondition(ConditionType type) {
        super(type);
    }

    BaseNoValueAutomationCondition(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
