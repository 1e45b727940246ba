/*
 * Builds the action code 77 request that sends a whole report serialized to JSON by the widget
 * Gson, after the message id. ReportAction keeps the report id for parcelling.
 */
package com.zenbefen.android.model.protocol.action.widget.reporting;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.other.reporting.Report;
import com.zenbefen.android.util.GsonFactory;

public class CreateReportAction extends ReportAction {

    /**
     * report must not be null: its id is read for the parent before the body is built. The JSON
     * captures the report as it is at construction time.
     */
    public CreateReportAction(int msgId, Report report) {
        super(msgId, (short) 77, report.getId());
        setBody(HardwareMessage.create(msgId,
                GsonFactory.getWidgetGson().toJson(report))
        );

    }

    private CreateReportAction(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adds nothing, so only the parent's data, including the report id, is written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<CreateReportAction> CREATOR = new Parcelable.Creator<CreateReportAction>() {
        @Override
        public CreateReportAction createFromParcel(Parcel in) {
            return new CreateReportAction(in);
        }

        @Override
        public CreateReportAction[] newArray(int size) {
            return new CreateReportAction[size];
        }
    };
}
