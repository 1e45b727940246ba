/*
 * Models an automation rule of the DS type whose only extra state is a DataStreamTrigger, and
 * moves it across Android Parcels through CREATOR. The base-class fields are written and read
 * before the trigger, so writeToParcel and the Parcel constructor must keep that order. Equality
 * and hashing add the trigger to whatever the base class compares.
 */
package com.zenbefen.android.model.automation.rule;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.automation.BaseAutomationRule;
import com.zenbefen.android.model.automation.RuleType;
import com.zenbefen.android.model.automation.trigger.DataStreamTrigger;

/**
 * DataStream trigger automation rule class.
 */
public class DataStreamAutomationRule extends BaseAutomationRule {

    private DataStreamTrigger trigger = new DataStreamTrigger();

    public DataStreamAutomationRule() {
        super(RuleType.DS);
    }

    private DataStreamAutomationRule(Parcel in) {
        super(in);
        // Overwrites the trigger made by the field initializer; it is null if a null trigger was
        // written.
        trigger = in.readParcelable(DataStreamTrigger.class.getClassLoader());
    }

    public DataStreamAutomationRule(DataStreamAutomationRule rule) {
        super(rule);
        // Fills this rule's own trigger from the source rather than sharing the source's trigger
        // object, and set duplicates the condition through its copy method.
        this.trigger.set(rule.trigger);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An exact class match is required, so an instance of a subclass is never equal.
        if (o == null || DataStreamAutomationRule.class != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) return false;

        DataStreamAutomationRule that = (DataStreamAutomationRule) o;

        return trigger != null ? trigger.equals(that.trigger) : that.trigger == null;
    }

    public DataStreamTrigger getTrigger() {
        return trigger;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (trigger != null ? trigger.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(trigger, flags);
    }

    public static final Parcelable.Creator<DataStreamAutomationRule> CREATOR = new Parcelable.Creator<DataStreamAutomationRule>() {
        @Override
        public DataStreamAutomationRule createFromParcel(Parcel in) {
            return new DataStreamAutomationRule(in);
        }

        @Override
        public DataStreamAutomationRule[] newArray(int size) {
            return new DataStreamAutomationRule[size];
        }
    };

}
