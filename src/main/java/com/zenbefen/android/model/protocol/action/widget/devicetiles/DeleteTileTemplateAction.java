/*
 * Builds a message that deletes a tile template from a widget. The widget and template ids are
 * kept alongside the body so they survive parceling. Parcel write and read must stay in the same
 * order: superclass state, then widgetId, then templateId.
 */
package com.zenbefen.android.model.protocol.action.widget.devicetiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

public class DeleteTileTemplateAction extends ProjectServerAction {

    private int widgetId;
    private int templateId;

    public DeleteTileTemplateAction(int msgId, int widgetId, int templateId) {
        super(msgId, (short) 69);

        this.widgetId = widgetId;
        this.templateId = templateId;

        String body = HardwareMessage.create(msgId, widgetId, templateId);
        setBody(body);
    }

    private DeleteTileTemplateAction(Parcel parcel) {
        super(parcel);
        // Both ids are plain ints, so swapping these two reads would silently exchange them rather
        // than fail.
        this.widgetId = parcel.readInt();
        this.templateId = parcel.readInt();
    }

    public static final Parcelable.Creator<DeleteTileTemplateAction> CREATOR
            = new Parcelable.Creator<DeleteTileTemplateAction>() {
        @Override
        public DeleteTileTemplateAction createFromParcel(Parcel parcel) {
            return new DeleteTileTemplateAction(parcel);
        }

        @Override
        public DeleteTileTemplateAction[] newArray(int size) {
            return new DeleteTileTemplateAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // Written after the superclass because the private constructor calls super(parcel) first
        // and expects these two ints next.
        parcel.writeInt(this.widgetId);
        parcel.writeInt(this.templateId);
    }
}
