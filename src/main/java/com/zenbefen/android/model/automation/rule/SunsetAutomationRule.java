/*
 * Models a SUNSET-type automation rule carrying a SunTimeTrigger, parcelled through CREATOR with
 * base-class fields first and the trigger after them. The copy constructor keeps its
 * field-initialized trigger and copies values into it, so the new rule gets its own trigger
 * object.
 */
package com.zenbefen.android.model.automation.rule;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.automation.BaseAutomationRule;
import com.zenbefen.android.model.automation.RuleType;
import com.zenbefen.android.model.automation.trigger.SunTimeTrigger;

/**
 * Sunset automation rule class.
 */
public final class SunsetAutomationRule extends BaseAutomationRule {

    private SunTimeTrigger trigger = new SunTimeTrigger();

    public SunsetAutomationRule() {
        super(RuleType.SUNSET);
    }

    private SunsetAutomationRule(Parcel in) {
        super(in);
        // Replaces the default trigger from the field initializer; a null written trigger reads
        // back as null, which equals and hashCode accept.
        trigger = in.readParcelable(SunTimeTrigger.class.getClassLoader());
    }

    public SunsetAutomationRule(SunsetAutomationRule rule) {
        super(rule);
        // SunTimeTrigger.set copies field values, but the days array and the boxed coordinates are
        // assigned by reference.
        this.trigger.set(rule.trigger);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SunsetAutomationRule.class != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) return false;

        SunsetAutomationRule that = (SunsetAutomationRule) o;

        return trigger != null ? trigger.equals(that.trigger) : that.trigger == null;
    }

    public SunTimeTrigger getTrigger() {
        return trigger;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A 31-multiplier mix over the base hash; a null trigger contributes 0.
        result = 31 * result + (trigger != null ? trigger.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(trigger, flags);
    }

    public static final Parcelable.Creator<SunsetAutomationRule> CREATOR = new Parcelable.Creator<SunsetAutomationRule>() {
        @Override
        public SunsetAutomationRule createFromParcel(Parcel in) {
            return new SunsetAutomationRule(in);
        }

        @Override
        public SunsetAutomationRule[] newArray(int size) {
            return new SunsetAutomationRule[size];
        }
    };

}
