/*
 * Base of every automation rule, holding its RuleType and a list of actions. A rule can be copied,
 * with each action duplicated through its copy method, or moved through a Parcel as the type
 * ordinal followed by the action list.
 */
package com.zenbefen.android.model.automation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public abstract class BaseAutomationRule implements Parcelable {

    private RuleType type;

    private ArrayList<BaseAutomationAction> actions;

    public BaseAutomationRule(RuleType ruleType) {
        this.type = ruleType;
        actions = new ArrayList<>();
    }

    protected BaseAutomationRule(BaseAutomationRule other) {
        this.type = other.type;
        // The new list holds fresh action objects, so editing the copy's actions leaves the
        // source's actions untouched.
        this.actions = new ArrayList<>(other.actions.size());
        for (BaseAutomationAction action : other.actions) {
            this.actions.add(action.copy());
        }
    }

    protected BaseAutomationRule(Parcel in) {
        int ordinal = in.readInt();
        // A value of -1 marks a null type, matching writeToParcel.
        this.type = ordinal == -1 ? null : RuleType.values()[ordinal];
        this.actions = new ArrayList<>();
        in.readList(this.actions, BaseAutomationAction.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing with getClass rather than instanceof means rules of different subclasses are
        // never equal.
        if (o == null || getClass() != o.getClass()) return false;

        BaseAutomationRule that = (BaseAutomationRule) o;

        if (type != that.type) return false;
        return actions != null ? actions.equals(that.actions) : that.actions == null;
    }

    public ArrayList<BaseAutomationAction> getActions() {
        return actions;
    }

    public RuleType getType() {
        return type;
    }

    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (actions != null ? actions.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type == null ? -1 : type.ordinal());
        // writeList records each action with its class, so readList can rebuild the right subclass
        // with the given class loader.
        dest.writeList(actions);
    }
}
