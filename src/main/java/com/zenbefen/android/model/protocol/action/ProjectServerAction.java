/*
 * Base server action scoped to a project id, which subclasses extend with device ids, retry counts
 * or flags. The id is parceled after the parent's fields and read back from that position.
 */
package com.zenbefen.android.model.protocol.action;

import android.annotation.SuppressLint;
import android.os.Parcel;

import com.zenbefen.android.model.ServerAction;

@SuppressLint("ParcelCreator")
public class ProjectServerAction extends ServerAction {

    private int projectId;

    public ProjectServerAction(int projectId, short actionId) {
        super(actionId);
        this.projectId = projectId;
    }

    protected ProjectServerAction(Parcel source) {
        super(source);
        projectId = source.readInt();
    }

    public static int getProjectId(ServerAction serverAction) {
        // Returns -1 for any action outside this hierarchy, null included, so callers can ask any
        // ServerAction for a project id.
        if (serverAction instanceof ProjectServerAction) {
            return ((ProjectServerAction) serverAction).getProjectId();
        }
        return -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getProjectId() {
        return projectId;
    }

    protected void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(projectId);
    }
}
