/*
 * Base of every automation action, holding its ActionType and writing it to a Parcel as the enum
 * ordinal, with -1 standing for null.
 */
package com.zenbefen.android.model.automation;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseAutomationAction implements Parcelable {

    private ActionType type;

    public BaseAutomationAction(ActionType actionType) {
        this.type = actionType;
    }

    protected BaseAutomationAction(Parcel in) {
        int ordinal = in.readInt();
        this.type = ordinal == -1 ? null : ActionType.values()[ordinal];
    }

    /**
     * Subclasses return an independent copy; the rule copy constructor uses it to duplicate action
     * lists.
     */
    protected abstract BaseAutomationAction copy();

    @Override
    public int describeContents() {
        return 0;
    }

    public ActionType getType() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type == null ? -1 : type.ordinal());
    }
}
