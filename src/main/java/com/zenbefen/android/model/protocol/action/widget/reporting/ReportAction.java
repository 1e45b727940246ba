/*
 * Base for report create and update actions. It adds a report id to the parent's state. The
 * constructors are package-private, so only classes in this package pass in their action code and
 * report id.
 */
package com.zenbefen.android.model.protocol.action.widget.reporting;

import android.os.Parcel;

import com.zenbefen.android.model.protocol.action.ProjectServerAction;

public abstract class ReportAction extends ProjectServerAction {
    private final int reportId;

    ReportAction(int msgId, short serverAction, int reportId) {
        super(msgId, serverAction);
        this.reportId = reportId;
    }

    ReportAction(Parcel in) {
        super(in);
        reportId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The report id is written after the parent's data. The parcel constructor reads it in the
        // same position, so subclasses must write their own fields after this call.
        dest.writeInt(reportId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getReportId() {
        return reportId;
    }
}
