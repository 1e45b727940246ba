/*
 * Syncs a project with command 5 and sends the id as decimal text. It overrides equals and
 * hashCode so that actions are compared by project id on top of the base equality.
 */
package com.zenbefen.android.model.protocol.action.project;

import android.os.Parcel;

import com.zenbefen.android.model.protocol.action.ProjectServerAction;

public final class SyncAction extends ProjectServerAction {

    public static final Creator<SyncAction> CREATOR = new Creator<SyncAction>() {
        @Override
        public SyncAction createFromParcel(Parcel source) {
            return new SyncAction(source);
        }

        @Override
        public SyncAction[] newArray(int size) {
            return new SyncAction[size];
        }
    };

    public SyncAction(int id) {
        super(id, (short) 5);
        setBody(String.valueOf(id));
    }

    private SyncAction(Parcel in) {
        super(in);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Base equality must hold first; after that only the project id decides.
        if (!super.equals(o)) return false;

        SyncAction syncAction = (SyncAction) o;

        return getProjectId() == syncAction.getProjectId();

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The hash follows the same fields as equals; a base hash of 0 with project id 12 gives
        // 12.
        result = 31 * result + getProjectId();
        return result;
    }


}
