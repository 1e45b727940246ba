/*
 * Asks the server to clone a tile template. The body from HardwareMessage.create holds only the
 * project id and the template id, while the widget id is kept on the action and carried through
 * parceling. The static getWidgetId lets code holding any ServerAction read that widget id without
 * a cast.
 */
package com.zenbefen.android.model.protocol.action.widget.devicetiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * Cloning tile template action.
 *
 */
public class CloneTileTemplateAction extends ProjectServerAction {

    public static final Parcelable.Creator<CloneTileTemplateAction> CREATOR = new Parcelable.Creator<CloneTileTemplateAction>() {
        @Override
        public CloneTileTemplateAction createFromParcel(Parcel source) {
            return new CloneTileTemplateAction(source);
        }

        @Override
        public CloneTileTemplateAction[] newArray(int size) {
            return new CloneTileTemplateAction[size];
        }
    };

    private int widgetId;
    private int tileTemplateId;

    public CloneTileTemplateAction(int projectId, int widgetId, int tileTemplateId) {
        // Here the project id comes first and the short constant second, the reverse of the
        // device-level actions.
        super(projectId, (short) 181);
        this.widgetId = widgetId;
        this.tileTemplateId = tileTemplateId;
        // The widget id is not part of the body; it is held only in the field.
        setBody(HardwareMessage.create(projectId, tileTemplateId));
    }

    private CloneTileTemplateAction(Parcel in) {
        super(in);
        this.widgetId = in.readInt();
        this.tileTemplateId = in.readInt();
    }

    public static int getWidgetId(ServerAction action) {
        // Returns -1 for any action that is not a CloneTileTemplateAction, null included, since
        // instanceof is false for null.
        if (action instanceof CloneTileTemplateAction) {
            return ((CloneTileTemplateAction) action).getWidgetId();
        }
        return -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getTileTemplateId() {
        return tileTemplateId;
    }

    public int getWidgetId() {
        return widgetId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written in the order the parcel constructor reads them: widget id, then template id.
        dest.writeInt(this.widgetId);
        dest.writeInt(this.tileTemplateId);
    }
}
