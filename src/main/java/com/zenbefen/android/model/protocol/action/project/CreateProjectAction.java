/*
 * Creates a project with command 21 by serializing the Project with the widget Gson instance. The
 * two-argument form can instead pass that JSON together with a "no_token" marker through
 * HardwareMessage.create.
 */
package com.zenbefen.android.model.protocol.action.project;

import android.os.Parcel;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.util.GsonFactory;

public final class CreateProjectAction extends ProjectServerAction {

    public static final Creator<CreateProjectAction> CREATOR = new Creator<CreateProjectAction>() {
        @Override
        public CreateProjectAction createFromParcel(Parcel source) {
            return new CreateProjectAction(source);
        }

        @Override
        public CreateProjectAction[] newArray(int size) {
            return new CreateProjectAction[size];
        }
    };

    private CreateProjectAction(Parcel in) {
        super(in);
    }

    public CreateProjectAction(Project project) {
        // project.getId() is called first, so a null project throws before any body is built.
        super(project.getId(), (short) 21);
        setBody(GsonFactory.getWidgetGson().toJson(project));
    }

    /**
     * With withoutToken false, this gives the same body as the one-argument constructor.
     */
    public CreateProjectAction(Project project, boolean withoutToken) {
        super(project.getId(), (short) 21);
        if (withoutToken) {
            // The marker comes first and the project JSON second in the array passed to
            // HardwareMessage.create.
            setBody(HardwareMessage.create(new String[]{"no_token", GsonFactory.getWidgetGson().toJson(project)}));
        } else {
            setBody(GsonFactory.getWidgetGson().toJson(project));
        }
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
