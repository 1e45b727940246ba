/*
 * Holds three notification preferences: priority, whether to notify when offline, and a disabled
 * flag. set and the copy constructor copy all three. equals and hashCode use the same three
 * fields, so equal settings hash alike. Passing null to set leaves the current values, so new
 * NotificationSettings(null) keeps the defaults of high, false and false.
 */
package com.zenbefen.android.model;

import com.zenbefen.android.model.enums.NotificationPriority;

public final class NotificationSettings {

    private NotificationPriority priority = NotificationPriority.high;
    private boolean notifyWhenOffline = false;
    private boolean isDisabled = false;

    public NotificationSettings() {
    }

    public NotificationSettings(NotificationSettings another) {
        this.set(another);
    }

    public void set(NotificationSettings another) {
        if (another != null) {
            this.priority = another.priority;
            this.notifyWhenOffline = another.notifyWhenOffline;
            this.isDisabled = another.isDisabled;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        NotificationSettings that = (NotificationSettings) o;

        if (notifyWhenOffline != that.notifyWhenOffline) {
            return false;
        }
        if (isDisabled != that.isDisabled) {
            return false;
        }
        return priority == that.priority;

    }

    @Override
    public int hashCode() {
        // The standard 31-multiplier combination, in which a null priority contributes 0.
        int result = priority != null ? priority.hashCode() : 0;
        result = 31 * result + (notifyWhenOffline ? 1 : 0);
        result = 31 * result + (isDisabled ? 1 : 0);
        return result;
    }

    public NotificationPriority getPriority() {
        return priority;
    }

    public void setPriority(NotificationPriority priority) {
        this.priority = priority;
    }

    public boolean isNotifyWhenOffline() {
        return notifyWhenOffline;
    }

    public void setNotifyWhenOffline(boolean notifyWhenOffline) {
        this.notifyWhenOffline = notifyWhenOffline;
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public void setDisabled(boolean isDisabled) {
        this.isDisabled = isDisabled;
    }
}
