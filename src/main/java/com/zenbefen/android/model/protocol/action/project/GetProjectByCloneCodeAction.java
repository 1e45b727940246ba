/*
 * Looks up a project by clone code with command 63. By default the token is paired with the word
 * "new" through HardwareMessage.create; otherwise it is sent as the raw body.
 */
package com.zenbefen.android.model.protocol.action.project;

import android.os.Parcel;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.HardwareMessage;

public final class GetProjectByCloneCodeAction extends ServerAction {

    public static final Creator<GetProjectByCloneCodeAction> CREATOR = new Creator<GetProjectByCloneCodeAction>() {
        @Override
        public GetProjectByCloneCodeAction createFromParcel(Parcel source) {
            return new GetProjectByCloneCodeAction(source);
        }

        @Override
        public GetProjectByCloneCodeAction[] newArray(int size) {
            return new GetProjectByCloneCodeAction[size];
        }
    };

    private GetProjectByCloneCodeAction(Parcel in) {
        super(in);
    }

    public GetProjectByCloneCodeAction(String token) {
        // This delegates with withGetApk set to true, so the one-argument form always sends the
        // paired body.
        this(token, true);
    }

    public GetProjectByCloneCodeAction(String token, boolean withGetApk) {
        super((short) 63);
        // With withGetApk false, token "abc" becomes the body "abc" exactly.
        setBody(withGetApk ? HardwareMessage.create(new String[]{token, "new"}) : token);
    }

}
