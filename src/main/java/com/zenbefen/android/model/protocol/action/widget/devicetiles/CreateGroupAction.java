/*
 * Sends a new DeviceTiles group to the server as JSON, serialized with GsonFactory's widget Gson
 * and wrapped with the project and widget ids by HardwareMessage.create. The group id and the
 * widget id are kept as fields and survive parceling. The parcel constructor reads those two ints
 * after the superclass data and does not build a body itself.
 */
package com.zenbefen.android.model.protocol.action.widget.devicetiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.widget.devicetiles.Group;
import com.zenbefen.android.util.GsonFactory;

/**
 * Creating group by DeviceTiles widget.
 *
 */
public class CreateGroupAction extends ProjectServerAction {

    public static final Parcelable.Creator<CreateGroupAction> CREATOR = new Parcelable.Creator<CreateGroupAction>() {
        @Override
        public CreateGroupAction createFromParcel(Parcel source) {
            return new CreateGroupAction(source);
        }

        @Override
        public CreateGroupAction[] newArray(int size) {
            return new CreateGroupAction[size];
        }
    };

    private int widgetId;
    private int groupId;

    public CreateGroupAction(int projectId, int widgetId, Group group) {
        super(projectId, (short) 157);
        this.widgetId = widgetId;
        // The id is copied as an int, so later changes to the group object do not alter it.
        this.groupId = group.getId();
        String json = GsonFactory.getWidgetGson().toJson(group);
        setBody(HardwareMessage.create(projectId, widgetId, json));
    }

    private CreateGroupAction(Parcel in) {
        super(in);
        this.widgetId = in.readInt();
        this.groupId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getWidgetId() {
        return widgetId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data first, then widget id and group id, matching the parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.widgetId);
        dest.writeInt(this.groupId);
    }

}
