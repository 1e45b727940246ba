/*
 * Asks the server to delete a DeviceTiles group template, with a body of project id, widget id and
 * template id built by HardwareMessage.create. The widget and template ids are also kept as fields
 * but have no getters here; they are only written to and read from the parcel.
 */
package com.zenbefen.android.model.protocol.action.widget.devicetiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * Deleting group template by DeviceTiles widget.
 *
 */
public class DeleteGroupTemplateAction extends ProjectServerAction {

    public static final Parcelable.Creator<DeleteGroupTemplateAction> CREATOR = new Parcelable.Creator<DeleteGroupTemplateAction>() {
        @Override
        public DeleteGroupTemplateAction createFromParcel(Parcel source) {
            return new DeleteGroupTemplateAction(source);
        }

        @Override
        public DeleteGroupTemplateAction[] newArray(int size) {
            return new DeleteGroupTemplateAction[size];
        }
    };

    private int widgetId;
    private int templateId;

    public DeleteGroupTemplateAction(int projectId, int widgetId, int templateId) {
        super(projectId, (short) 156);
        this.widgetId = widgetId;
        this.templateId = templateId;
        // Both ids go into the body and into the fields.
        setBody(HardwareMessage.create(projectId, widgetId, templateId));
    }

    private DeleteGroupTemplateAction(Parcel in) {
        super(in);
        this.widgetId = in.readInt();
        this.templateId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data first, then widget id and template id, the order the parcel constructor
        // reads.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.widgetId);
        dest.writeInt(this.templateId);
    }
}
