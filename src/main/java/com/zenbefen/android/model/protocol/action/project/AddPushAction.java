/*
 * Builds a push request with command 27. The title and message are passed together to
 * HardwareMessage.create to form the body.
 */
package com.zenbefen.android.model.protocol.action.project;

import android.os.Parcel;

import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

public final class AddPushAction extends ProjectServerAction {

    public static final Creator<AddPushAction> CREATOR = new Creator<AddPushAction>() {
        @Override
        public AddPushAction createFromParcel(Parcel source) {
            return new AddPushAction(source);
        }

        @Override
        public AddPushAction[] newArray(int size) {
            return new AddPushAction[size];
        }
    };

    /**
     * Only the base state is restored; the title and message are not kept as fields.
     */
    private AddPushAction(Parcel in) {
        super(in);
    }

    public AddPushAction(String title, String message) {
        // The project id given to the base is -1; this action is tied to no project.
        super(-1, (short) 27);
        setBody(HardwareMessage.create(new String[]{title, message}));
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
