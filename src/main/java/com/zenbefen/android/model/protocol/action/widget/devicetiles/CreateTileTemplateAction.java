/*
 * Sends a tile template to the server as JSON, wrapped with the project and widget ids by
 * HardwareMessage.create. The template id and the widget id are kept as fields and survive
 * parceling. The parcel constructor reads those two ints after the superclass data and does not
 * build a body itself.
 */
package com.zenbefen.android.model.protocol.action.widget.devicetiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.widget.devicetiles.TileTemplate;
import com.zenbefen.android.util.GsonFactory;

/**
 * Sending tile template to server.
 *
 */
public class CreateTileTemplateAction extends ProjectServerAction {

    public static final Parcelable.Creator<CreateTileTemplateAction> CREATOR = new Parcelable.Creator<CreateTileTemplateAction>() {
        @Override
        public CreateTileTemplateAction createFromParcel(Parcel source) {
            return new CreateTileTemplateAction(source);
        }

        @Override
        public CreateTileTemplateAction[] newArray(int size) {
            return new CreateTileTemplateAction[size];
        }
    };

    private int widgetId;
    private int tileTemplateId;

    public CreateTileTemplateAction(int projectId, int widgetId, TileTemplate tileTemplate) {
        super(projectId, (short) 67);
        this.widgetId = widgetId;
        this.tileTemplateId = tileTemplate.getId();
        // Serialized with createWidgetGsonWithExclusion rather than getWidgetGson, which the group
        // actions use, so the JSON follows that Gson's settings.
        String json = GsonFactory.createWidgetGsonWithExclusion().toJson(tileTemplate);
        setBody(HardwareMessage.create(projectId, widgetId, json));
    }

    private CreateTileTemplateAction(Parcel in) {
        super(in);
        this.widgetId = in.readInt();
        this.tileTemplateId = in.readInt();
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
        // Superclass data first, then widget id and template id, matching the parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.widgetId);
        dest.writeInt(this.tileTemplateId);
    }
}
