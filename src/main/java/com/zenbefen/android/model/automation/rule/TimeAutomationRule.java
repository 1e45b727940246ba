/*
 * Models a TIME-type automation rule holding a TimeTrigger that, unlike the sibling rules, is
 * created in each constructor and can be replaced through setTrigger. Parceling writes base-class
 * fields, then the trigger, and the private Parcel constructor reads them back in the same order
 * via CREATOR.
 */
package com.zenbefen.android.model.automation.rule;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.automation.BaseAutomationRule;
import com.zenbefen.android.model.automation.RuleType;
import com.zenbefen.android.model.automation.trigger.TimeTrigger;

/**
 * Time trigger automation rule class.
 */
public final class TimeAutomationRule extends BaseAutomationRule {

    private TimeTrigger trigger;

    public TimeAutomationRule() {
        super(RuleType.TIME);
        // A fresh TimeTrigger starts with the system default time zone ID and a new TimeOfDay.
        this.trigger = new TimeTrigger();
    }

    private TimeAutomationRule(Parcel in) {
        super(in);
        trigger = in.readParcelable(TimeTrigger.class.getClassLoader());
    }

    public TimeAutomationRule(TimeAutomationRule rule) {
        super(rule);
        // Builds a separate trigger so later edits to either rule's trigger do not reach the
        // other; set then replaces its zone, days and time with the source's, making a new
        // TimeOfDay.
        this.trigger = new TimeTrigger();
        this.trigger.set(rule.trigger);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || TimeAutomationRule.class != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) return false;

        TimeAutomationRule that = (TimeAutomationRule) o;

        return trigger != null ? trigger.equals(that.trigger) : that.trigger == null;
    }

    public TimeTrigger getTrigger() {
        return trigger;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (trigger != null ? trigger.hashCode() : 0);
        return result;
    }

    /**
     * Stores the given trigger as is, null included; equals, hashCode and writeToParcel all handle
     * a null trigger.
     */
    public void setTrigger(TimeTrigger trigger) {
        this.trigger = trigger;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(trigger, flags);
    }

    public static final Parcelable.Creator<TimeAutomationRule> CREATOR = new Parcelable.Creator<TimeAutomationRule>() {
        @Override
        public TimeAutomationRule createFromParcel(Parcel in) {
            return new TimeAutomationRule(in);
        }

        @Override
        public TimeAutomationRule[] newArray(int size) {
            return new TimeAutomationRule[size];
        }
    };

}
