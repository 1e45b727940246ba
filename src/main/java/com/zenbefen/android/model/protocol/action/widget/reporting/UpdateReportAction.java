/*
 * Builds the action code 78 request that sends the full report as JSON from the widget Gson, after
 * the message id, while ReportAction keeps the report id.
 */
package com.zenbefen.android.model.protocol.action.widget.reporting;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.other.reporting.Report;
import com.zenbefen.android.util.GsonFactory;

public class UpdateReportAction extends ReportAction {
    public UpdateReportAction(int msgId, Report report) {
        super(msgId, (short) 78, report.getId());
        setBody(HardwareMessage.create(msgId,
                GsonFactory.getWidgetGson().toJson(report))
        );
    }

    /**
     * No parcel-writing override exists here, so ReportAction's writeToParcel supplies the report
     * id that this constructor reads back.
     */
    private UpdateReportAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<UpdateReportAction> CREATOR = new Parcelable.Creator<UpdateReportAction>() {
        @Override
        public UpdateReportAction createFromParcel(Parcel in) {
            return new UpdateReportAction(in);
        }

        @Override
        public UpdateReportAction[] newArray(int size) {
            return new UpdateReportAction[size];
        }
    };
}
