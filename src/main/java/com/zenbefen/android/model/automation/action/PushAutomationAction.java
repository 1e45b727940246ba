/*
 * Describes a push notification action: a title added to the inherited message. The title is
 * parcelled after the message and read back in the same order. The class supplies copy through a
 * copy constructor and adds the title to the inherited validity, equality and hash rules.
 */
package com.zenbefen.android.model.automation.action;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenbefen.android.model.automation.ActionType;
import com.zenbefen.android.model.automation.BaseAutomationAction;

public final class PushAutomationAction extends BaseNotificationAutomationAction {

    private String title;

    public PushAutomationAction() {
        super(ActionType.PUSH);
    }

    /**
     * The title is read after the base and message fields, matching the order in which
     * writeToParcel appends it.
     */
    private PushAutomationAction(Parcel in) {
        super(in);
        this.title = in.readString();
    }

    /**
     * Copies the message and the title; the action type is always PUSH.
     */
    protected PushAutomationAction(PushAutomationAction source) {
        super(ActionType.PUSH, source);

        this.title = source.title;
    }

    @Override
    protected BaseAutomationAction copy() {
        return new PushAutomationAction(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isValid() {
        // Valid only when the title and the message are both non-empty; a null title
        // short-circuits before the message is checked.
        return !TextUtils.isEmpty(title) && super.isValid();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The superclass call has already checked the exact class and the message, so only the
        // title is left to compare.
        if (!super.equals(o)) return false;

        PushAutomationAction that = (PushAutomationAction) o;

        return title != null ? title.equals(that.title) : that.title == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Mixes the title's hash into the message hash with 31, so the objects equals treats as
        // equal hash alike.
        result = 31 * result + (title != null ? title.hashCode() : 0);
        return result;
    }

    public static final Parcelable.Creator<PushAutomationAction> CREATOR = new Parcelable.Creator<PushAutomationAction>() {
        @Override
        public PushAutomationAction createFromParcel(Parcel source) {
            return new PushAutomationAction(source);
        }

        @Override
        public PushAutomationAction[] newArray(int size) {
            return new PushAutomationAction[size];
        }
    };

}
