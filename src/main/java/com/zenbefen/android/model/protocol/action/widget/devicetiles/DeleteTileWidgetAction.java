/*
 * Same shape as the group-widget deletion, but it passes its own command code to the superclass.
 * The body joins the message id, the container widget id and the target widget's id, and nothing
 * beyond superclass state is parceled.
 */
package com.zenbefen.android.model.protocol.action.widget.devicetiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.RetryProjectServerAction;
import com.zenbefen.android.model.widget.Widget;

public class DeleteTileWidgetAction extends RetryProjectServerAction {

    public DeleteTileWidgetAction(int msgId, int widgetId, Widget targetWidget) {
        super(msgId, (short) 184);

        // Only targetWidget.getId() goes into the body, so a null widget fails here before the
        // body is set.
        String body = HardwareMessage.create(msgId, widgetId, targetWidget.getId());
        setBody(body);
    }

    private DeleteTileWidgetAction(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<DeleteTileWidgetAction> CREATOR
            = new Parcelable.Creator<DeleteTileWidgetAction>() {
        @Override
        public DeleteTileWidgetAction createFromParcel(Parcel parcel) {
            return new DeleteTileWidgetAction(parcel);
        }

        @Override
        public DeleteTileWidgetAction[] newArray(int size) {
            return new DeleteTileWidgetAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This class has no fields of its own to write. Any field added later must be written here
        // and read back in the private constructor in the same order.
        super.writeToParcel(parcel, i);
    }
}
