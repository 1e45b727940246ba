/*
 * Asks the server to delete a DeviceTiles group, with a body of project id, widget id and group id
 * built by HardwareMessage.create. The widget and group ids are also kept as fields but have no
 * getters here; they are only written to and read from the parcel.
 */
package com.zenbefen.android.model.protocol.action.widget.devicetiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * Deleting group by DeviceTiles widget.
 *
 */
public class DeleteGroupAction extends ProjectServerAction {

    public static final Parcelable.Creator<DeleteGroupAction> CREATOR = new Parcelable.Creator<DeleteGroupAction>() {
        @Override
        public DeleteGroupAction createFromParcel(Parcel source) {
            return new DeleteGroupAction(source);
        }

        @Override
        public DeleteGroupAction[] newArray(int size) {
            return new DeleteGroupAction[size];
        }
    };

    private int widgetId;
    private int groupId;

    public DeleteGroupAction(int projectId, int widgetId, int groupId) {
        super(projectId, (short) 159);
        this.widgetId = widgetId;
        this.groupId = groupId;
        // Both ids go into the body and into the fields.
        setBody(HardwareMessage.create(projectId, widgetId, groupId));
    }

    private DeleteGroupAction(Parcel in) {
        super(in);
        this.widgetId = in.readInt();
        this.groupId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data first, then widget id and group id, the order the parcel constructor
        // reads.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.widgetId);
        dest.writeInt(this.groupId);
    }

}
