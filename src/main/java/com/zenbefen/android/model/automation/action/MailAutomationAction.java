/*
 * Describes a mail action: a subject added to the inherited message. The subject is parcelled
 * after the message and read back in the same order. It also supplies copy through its copy
 * constructor and extends the base validity and equality checks with the subject.
 */
package com.zenbefen.android.model.automation.action;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenbefen.android.model.automation.ActionType;
import com.zenbefen.android.model.automation.BaseAutomationAction;

public final class MailAutomationAction extends BaseNotificationAutomationAction {

    private String subject;

    public MailAutomationAction() {
        super(ActionType.MAIL);
    }

    /**
     * The subject is read last because writeToParcel appends it after the base and message fields.
     */
    private MailAutomationAction(Parcel in) {
        super(in);
        this.subject = in.readString();
    }

    /**
     * Carries over both the message and the subject; the type is fixed to MAIL.
     */
    protected MailAutomationAction(MailAutomationAction source) {
        super(ActionType.MAIL, source);

        this.subject = source.subject;
    }

    @Override
    protected BaseAutomationAction copy() {
        return new MailAutomationAction(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    public boolean isValid() {
        // Both the message and the subject must be non-empty; null counts as empty.
        return super.isValid() && !TextUtils.isEmpty(subject);
    }

    public static final Parcelable.Creator<MailAutomationAction> CREATOR = new Parcelable.Creator<MailAutomationAction>() {
        @Override
        public MailAutomationAction createFromParcel(Parcel source) {
            return new MailAutomationAction(source);
        }

        @Override
        public MailAutomationAction[] newArray(int size) {
            return new MailAutomationAction[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.subject);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The superclass check covers the class and the message, so only the subject is compared
        // here.
        if (!super.equals(o)) return false;

        MailAutomationAction that = (MailAutomationAction) o;

        return subject != null ? subject.equals(that.subject) : that.subject == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Combines the message hash with the subject hash using the multiplier 31, matching the
        // fields that equals compares.
        result = 31 * result + (subject != null ? subject.hashCode() : 0);
        return result;
    }

}
