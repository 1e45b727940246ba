/*
 * Deletes a project with command 23 and sends the id as decimal text. It extends
 * RetryProjectServerAction rather than ProjectServerAction, so any behavior beyond the body comes
 * from that base.
 */
package com.zenbefen.android.model.protocol.action.project;

import android.os.Parcel;

import com.zenbefen.android.model.protocol.action.RetryProjectServerAction;

public final class DeleteProjectAction extends RetryProjectServerAction {

    public static final Creator<DeleteProjectAction> CREATOR = new Creator<DeleteProjectAction>() {
        @Override
        public DeleteProjectAction createFromParcel(Parcel source) {
            return new DeleteProjectAction(source);
        }

        @Override
        public DeleteProjectAction[] newArray(int size) {
            return new DeleteProjectAction[size];
        }
    };

    public DeleteProjectAction(int id) {
        super(id, (short) 23);
        setBody(String.valueOf(id));
    }

    /**
     * Only the base state is restored; writeToParcel adds nothing after super.
     */
    private DeleteProjectAction(Parcel in) {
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
