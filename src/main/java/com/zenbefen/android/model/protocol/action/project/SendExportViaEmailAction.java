/*
 * Requests that a project export be sent by email, using command 59. HardwareMessage.create builds
 * the body from the project id and the email.
 */
package com.zenbefen.android.model.protocol.action.project;

import android.os.Parcel;

import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

public final class SendExportViaEmailAction extends ProjectServerAction {

    public static final Creator<SendExportViaEmailAction> CREATOR = new Creator<SendExportViaEmailAction>() {
        @Override
        public SendExportViaEmailAction createFromParcel(Parcel source) {
            return new SendExportViaEmailAction(source);
        }

        @Override
        public SendExportViaEmailAction[] newArray(int size) {
            return new SendExportViaEmailAction[size];
        }
    };

    public SendExportViaEmailAction(int id, String email) {
        super(id, (short) 59);
        // The same id goes both to the base class and into the body.
        setBody(HardwareMessage.create(id, email));
    }

    /**
     * Only the base state is restored; the email exists only inside the body.
     */
    private SendExportViaEmailAction(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
