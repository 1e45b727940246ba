/*
 * Builds a non-retrying project request with command code 70 that asks for one widget by id. The
 * id is kept in a field as well as in the body, so it survives parcelling. The static helper lets
 * code holding any ServerAction read that id without a cast.
 */
package com.zenbefen.android.model.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

public class GetWidgetAction extends ProjectServerAction {

    private final int widgetId;

    public GetWidgetAction(int projectId, int widgetId) {
        super(projectId, (short) 70);
        setBody(HardwareMessage.create(projectId, widgetId));
        this.widgetId = widgetId;
    }

    private GetWidgetAction(Parcel in) {
        super(in);
        // Read after the superclass fields, the same place writeToParcel puts it.
        widgetId = in.readInt();
    }

    public static final Parcelable.Creator<GetWidgetAction> CREATOR = new Parcelable.Creator<GetWidgetAction>() {
        public GetWidgetAction createFromParcel(Parcel in) {
            return new GetWidgetAction(in);
        }

        public GetWidgetAction[] newArray(int size) {
            return new GetWidgetAction[size];
        }
    };

    /**
     * Returns -1 for any action that is not a GetWidgetAction, and for null too, since instanceof
     * is false for null.
     */
    public static int getWidgetId(ServerAction action) {
        if (action instanceof GetWidgetAction) {
            return ((GetWidgetAction) action).getWidgetId();
        }
        return -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getWidgetId() {
        return widgetId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(widgetId);
    }

}
