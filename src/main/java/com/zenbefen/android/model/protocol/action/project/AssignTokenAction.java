/*
 * Assigns a token to a device with command 39. The QR code text is sent verbatim as the body and
 * kept in a field that travels through parcels and is returned by getQrCode.
 */
package com.zenbefen.android.model.protocol.action.project;

import android.os.Parcel;

import com.zenbefen.android.model.protocol.action.ProjectServerAction;

public final class AssignTokenAction extends ProjectServerAction {

    public static final Creator<AssignTokenAction> CREATOR = new Creator<AssignTokenAction>() {
        @Override
        public AssignTokenAction createFromParcel(Parcel source) {
            return new AssignTokenAction(source);
        }

        @Override
        public AssignTokenAction[] newArray(int size) {
            return new AssignTokenAction[size];
        }
    };
    private String qrCode;

    public AssignTokenAction(int deviceId, String qrCode) {
        // deviceId goes into the same first base argument that other subclasses use for a project
        // id.
        super(deviceId, (short) 39);
        setBody(qrCode);
        this.qrCode = qrCode;
    }

    /**
     * qrCode is read after super(in) to mirror the order in writeToParcel.
     */
    private AssignTokenAction(Parcel in) {
        super(in);
        this.qrCode = in.readString();
    }

    public String getQrCode() {
        return qrCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.qrCode);
    }
}
