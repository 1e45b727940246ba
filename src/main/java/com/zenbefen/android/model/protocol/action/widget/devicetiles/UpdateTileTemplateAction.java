/*
 * Builds a message that saves a TileTemplate under a device-tiles widget. The body is the message
 * id, the widget id and the template as JSON from the exclusion-configured Gson. Both ids are
 * copied into fields at construction, exposed by getters and written to the parcel after the
 * superclass. The private constructor reads them back in that same order.
 */
package com.zenbefen.android.model.protocol.action.widget.devicetiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.widget.devicetiles.TileTemplate;
import com.zenbefen.android.util.GsonFactory;

public class UpdateTileTemplateAction extends ProjectServerAction {

    private int widgetId;
    private int tileTemplateId;

    public UpdateTileTemplateAction(int msgId, int widgetId, TileTemplate tileTemplate) {
        super(msgId, (short) 68);

        this.widgetId = widgetId;
        // Read from the template before serialization, so a null tileTemplate throws here.
        this.tileTemplateId = tileTemplate.getId();

        setBody(HardwareMessage.create(msgId, widgetId,
                GsonFactory.createWidgetGsonWithExclusion().toJson(tileTemplate)));
    }

    private UpdateTileTemplateAction(Parcel parcel) {
        super(parcel);
        this.widgetId = parcel.readInt();
        this.tileTemplateId = parcel.readInt();
    }

    public static final Parcelable.Creator<UpdateTileTemplateAction> CREATOR
            = new Parcelable.Creator<UpdateTileTemplateAction>() {
        @Override
        public UpdateTileTemplateAction createFromParcel(Parcel parcel) {
            return new UpdateTileTemplateAction(parcel);
        }

        @Override
        public UpdateTileTemplateAction[] newArray(int size) {
            return new UpdateTileTemplateAction[size];
        }
    };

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
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // The order must match the reads in the private constructor: widgetId first, then
        // tileTemplateId.
        parcel.writeInt(widgetId);
        parcel.writeInt(tileTemplateId);
    }
}
