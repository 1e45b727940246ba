/*
 * Project action with action id 13, built by two factories. One sends the project id as the body;
 * the other sends a HardwareMessage built from the project and device ids and marks the action as
 * a device-token one. The flag is parceled as 1 or 0 after the parent's fields.
 */
package com.zenbefen.android.model.protocol.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.HardwareMessage;

public final class SendEmailAction extends ProjectServerAction {

    public static final Parcelable.Creator<SendEmailAction> CREATOR = new Parcelable.Creator<SendEmailAction>() {
        @Override
        public SendEmailAction createFromParcel(Parcel source) {
            return new SendEmailAction(source);
        }

        @Override
        public SendEmailAction[] newArray(int size) {
            return new SendEmailAction[size];
        }
    };

    private boolean isDeviceTokenAction = false;

    private SendEmailAction(int projectId) {
        super(projectId, (short) 13);
        // The body is the id as text, so project 42 sends "42".
        setBody(String.valueOf(projectId));
    }

    private SendEmailAction(int projectId, int deviceId) {
        super(projectId, (short) 13);
        this.isDeviceTokenAction = true;

        setBody(HardwareMessage.create(projectId, deviceId));
    }

    private SendEmailAction(Parcel source) {
        super(source);
        // Any value other than 1 reads back as false, matching the 1/0 encoding in writeToParcel.
        this.isDeviceTokenAction = (source.readInt() == 1);
    }

    public static SendEmailAction newEmailDeviceTokenAction(int projectId, int deviceId) {
        return new SendEmailAction(projectId, deviceId);
    }

    public static SendEmailAction newEmailProjectTokensAction(int projectId) {
        return new SendEmailAction(projectId);
    }

    public boolean isDeviceTokenAction() {
        return isDeviceTokenAction;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(isDeviceTokenAction ? 1 : 0);
    }
}
