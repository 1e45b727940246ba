/*
 * Builds a message that sends a whole Group as JSON to be saved under a device-tiles widget. The
 * body is the message id, the widget id and the serialized group. Only the two ids are kept as
 * fields and parceled, so the Group object itself is not retained by this class.
 */
package com.zenbefen.android.model.protocol.action.widget.devicetiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.widget.devicetiles.Group;
import com.zenbefen.android.util.GsonFactory;

public class UpdateGroupAction extends ProjectServerAction {

    private int widgetId;
    private int groupId;

    public UpdateGroupAction(int msgId, int widgetId, Group group) {
        super(msgId, (short) 158);

        this.widgetId = widgetId;
        // Stored as a plain int before serialization, so getGroupId keeps this value even if the
        // Group changes afterward.
        this.groupId = group.getId();

        // Uses the exclusion-configured Gson rather than getWidgetGson, so which Group fields
        // reach the JSON depends on that factory's rules.
        setBody(HardwareMessage.create(msgId, widgetId,
                GsonFactory.createWidgetGsonWithExclusion().toJson(group)));
    }

    private UpdateGroupAction(Parcel parcel) {
        super(parcel);
        this.widgetId = parcel.readInt();
        this.groupId = parcel.readInt();
    }

    public static final Parcelable.Creator<UpdateGroupAction> CREATOR
            = new Parcelable.Creator<UpdateGroupAction>() {
        @Override
        public UpdateGroupAction createFromParcel(Parcel parcel) {
            return new UpdateGroupAction(parcel);
        }

        @Override
        public UpdateGroupAction[] newArray(int size) {
            return new UpdateGroupAction[size];
        }
    };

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
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(widgetId);
        parcel.writeInt(groupId);
    }
}
