/*
 * Builds a retryable project request with command code 34 that carries the widget's full JSON in a
 * HardwareMessage. DeviceTiles widgets are serialized with the Gson from
 * createWidgetGsonWithExclusion, and every other widget with the shared widget Gson. No fields are
 * added, so the Parcel holds only superclass state.
 */
package com.zenbefen.android.model.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.RetryProjectServerAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.devicetiles.DeviceTiles;
import com.zenbefen.android.util.GsonFactory;
import com.google.gson.Gson;

public class UpdateWidgetAction extends RetryProjectServerAction {

    public UpdateWidgetAction(int projectId, Widget widget) {
        super(projectId, (short) 34);
        // The check uses instanceof, so subclasses of DeviceTiles also get the first Gson.
        Gson gson = widget instanceof DeviceTiles ? GsonFactory.createWidgetGsonWithExclusion() : GsonFactory.getWidgetGson();
        this.setBody(HardwareMessage.create(projectId, gson.toJson(widget)));
    }

    private UpdateWidgetAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<UpdateWidgetAction> CREATOR = new Parcelable.Creator<UpdateWidgetAction>() {
        public UpdateWidgetAction createFromParcel(Parcel in) {
            return new UpdateWidgetAction(in);
        }

        public UpdateWidgetAction[] newArray(int size) {
            return new UpdateWidgetAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

}
