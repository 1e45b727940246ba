/*
 * Sends a new DeviceTiles group template to the server as JSON, serialized with GsonFactory's
 * widget Gson and wrapped with the project and widget ids by HardwareMessage.create. The template
 * id and the widget id are kept as fields and survive parceling. The parcel constructor reads
 * those two ints after the superclass data and does not build a body itself.
 */
package com.zenbefen.android.model.protocol.action.widget.devicetiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.widget.devicetiles.GroupTemplate;
import com.zenbefen.android.util.GsonFactory;

/**
 * Creating group template by DeviceTiles widget.
 *
 */
public class CreateGroupTemplateAction extends ProjectServerAction {

    public static final Parcelable.Creator<CreateGroupTemplateAction> CREATOR = new Parcelable.Creator<CreateGroupTemplateAction>() {
        @Override
        public CreateGroupTemplateAction createFromParcel(Parcel source) {
            return new CreateGroupTemplateAction(source);
        }

        @Override
        public CreateGroupTemplateAction[] newArray(int size) {
            return new CreateGroupTemplateAction[size];
        }
    };

    private int widgetId;
    private int groupTemplateId;

    public CreateGroupTemplateAction(int projectId, int widgetId, GroupTemplate groupTemplate) {
        super(projectId, (short) 154);
        this.widgetId = widgetId;
        // The template id is copied before serialization, so it stays fixed even if the template
        // object changes later.
        this.groupTemplateId = groupTemplate.getId();
        String json = GsonFactory.getWidgetGson().toJson(groupTemplate);
        setBody(HardwareMessage.create(projectId, widgetId, json));
    }

    private CreateGroupTemplateAction(Parcel in) {
        super(in);
        this.widgetId = in.readInt();
        this.groupTemplateId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getGroupTemplateId() {
        return groupTemplateId;
    }

    public int getWidgetId() {
        return widgetId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data first, then widget id and template id, the order the parcel constructor
        // expects.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.widgetId);
        dest.writeInt(this.groupTemplateId);
    }
}
