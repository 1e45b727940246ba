/*
 * Builds a message that updates one tile widget of a device-tiles widget. It carries the message
 * id, the container widget id and the target widget serialized with getWidgetGson. It keeps no
 * fields, so a parcel round-trip restores only what the superclass writes.
 */
package com.zenbefen.android.model.protocol.action.widget.devicetiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.RetryProjectServerAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.util.GsonFactory;

public class UpdateTileWidgetAction extends RetryProjectServerAction {

    public UpdateTileWidgetAction(int msgId, int widgetId, Widget targetWidget) {
        super(msgId, (short) 183);

        // The whole widget goes into the body as JSON, unlike the tile deletion, which sends only
        // the widget's id.
        String body = HardwareMessage.create(msgId, widgetId, GsonFactory.getWidgetGson().toJson(targetWidget));
        setBody(body);
    }

    private UpdateTileWidgetAction(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<UpdateTileWidgetAction> CREATOR
            = new Parcelable.Creator<UpdateTileWidgetAction>() {
        @Override
        public UpdateTileWidgetAction createFromParcel(Parcel parcel) {
            return new UpdateTileWidgetAction(parcel);
        }

        @Override
        public UpdateTileWidgetAction[] newArray(int size) {
            return new UpdateTileWidgetAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
    }
}
