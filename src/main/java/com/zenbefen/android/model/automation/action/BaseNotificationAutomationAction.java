/*
 * Adds a text message to an automation action, shared by notification-style actions. It parcels
 * the message after the base action's fields, so subclasses must write and read their own fields
 * after calling super. Validity, equality and hashing here depend on the message alone.
 */
package com.zenbefen.android.model.automation.action;

import android.os.Parcel;
import android.text.TextUtils;

import com.zenbefen.android.model.automation.ActionType;
import com.zenbefen.android.model.automation.BaseAutomationAction;

public abstract class BaseNotificationAutomationAction extends BaseAutomationAction {

    private String message;

    /**
     * Reads the base fields first and the message second, mirroring writeToParcel.
     */
    BaseNotificationAutomationAction(Parcel in) {
        super(in);
        this.message = in.readString();
    }

    BaseNotificationAutomationAction(ActionType actionType) {
        super(actionType);
    }

    /**
     * Copies only the message from the source; the action type is supplied by the caller rather
     * than taken from the source.
     */
    BaseNotificationAutomationAction(ActionType actionType, BaseNotificationAutomationAction source) {
        super(actionType);
        this.message = source.message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null and empty messages are both invalid.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(message);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.message);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same runtime class, so a mail and a push action with the same message
        // are not equal.
        if (o == null || getClass() != o.getClass()) return false;

        BaseNotificationAutomationAction that = (BaseNotificationAutomationAction) o;

        return message != null ? message.equals(that.message) : that.message == null;
    }

    @Override
    public int hashCode() {
        return message != null ? message.hashCode() : 0;
    }
}
