/*
 * Activates a project with command 7. The id goes both to ProjectServerAction and into the body as
 * decimal text. Equality adds a project-id check on top of the base class equality.
 */
package com.zenbefen.android.model.protocol.action.project;

import android.os.Parcel;

import com.zenbefen.android.model.protocol.action.ProjectServerAction;

public final class ActivateProjectAction extends ProjectServerAction {

    public static final Creator<ActivateProjectAction> CREATOR = new Creator<ActivateProjectAction>() {
        @Override
        public ActivateProjectAction createFromParcel(Parcel source) {
            return new ActivateProjectAction(source);
        }

        @Override
        public ActivateProjectAction[] newArray(int size) {
            return new ActivateProjectAction[size];
        }
    };

    public ActivateProjectAction(int id) {
        super(id, (short) 7);
        setBody(String.valueOf(id));
    }

    private ActivateProjectAction(Parcel in) {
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The base class must agree first. Only after that is the project id compared.
        if (!super.equals(o)) return false;

        ActivateProjectAction that = (ActivateProjectAction) o;

        return getProjectId() == that.getProjectId();

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The id is mixed into the base hash, just as equals adds it, so equal actions hash alike.
        // A base hash of 5 with project id 3 gives 31*5+3 = 158.
        result = 31 * result + getProjectId();
        return result;
    }
}
