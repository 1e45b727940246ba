/*
 * Saves a project's settings with command 38. Eight properties are copied from the Project into a
 * JSON object, with the color converted on the way. The JSON text is then passed with the project
 * id to HardwareMessage.create to form the body.
 */
package com.zenbefen.android.model.protocol.action.project;

import android.os.Parcel;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.RetryProjectServerAction;
import com.google.gson.JsonObject;

public final class SaveProjectSettingsAction extends RetryProjectServerAction {

    public static final Creator<SaveProjectSettingsAction> CREATOR = new Creator<SaveProjectSettingsAction>() {
        @Override
        public SaveProjectSettingsAction createFromParcel(Parcel source) {
            return new SaveProjectSettingsAction(source);
        }

        @Override
        public SaveProjectSettingsAction[] newArray(int size) {
            return new SaveProjectSettingsAction[size];
        }
    };

    private SaveProjectSettingsAction(Parcel in) {
        super(in);
    }

    public SaveProjectSettingsAction(Project project) {
        super(project.getId(), (short) 38);

        // Only these settings are sent; unlike CreateProjectAction, the Project is not serialized
        // whole.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("name", project.getName());
        jsonObject.addProperty("theme", project.getTheme());
        jsonObject.addProperty("isDefaultColor", project.isDefaultColor());
        // The color goes through Color.convertARGBtoRGBA rather than being sent as stored.
        jsonObject.addProperty("color", Color.convertARGBtoRGBA(project.getColor()));
        jsonObject.addProperty("isShared", project.isShared());
        jsonObject.addProperty("keepScreenOn", project.isKeepScreenOn());
        jsonObject.addProperty("isNotificationsOff", project.isNotificationsOff());
        jsonObject.addProperty("widgetBackgroundOn", project.isWidgetBackgroundOn());

        // Unlike the id-only actions, the project id is passed beside the JSON instead of forming
        // the whole body.
        setBody(HardwareMessage.create(project.getId(), jsonObject.toString()));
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
