/*
 * Builds a message that removes one widget from a group inside a device-tiles widget. The
 * constructor joins the message id, the container widget id and the target widget's id into a
 * body. The parcel methods carry only what the superclass stores.
 */
package com.zenbefen.android.model.protocol.action.widget.devicetiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.RetryProjectServerAction;
import com.zenbefen.android.model.widget.Widget;

public class DeleteGroupWidgetAction extends RetryProjectServerAction {

    public DeleteGroupWidgetAction(int msgId, int widgetId, Widget targetWidget) {
        super(msgId, (short) 163);

        // Only the target widget's id is read, so a null targetWidget throws here before setBody
        // runs. The id is not kept in a field, so this class cannot report it later.
        String body = HardwareMessage.create(msgId, widgetId, targetWidget.getId());
        setBody(body);
    }

    private DeleteGroupWidgetAction(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<DeleteGroupWidgetAction> CREATOR
            = new Parcelable.Creator<DeleteGroupWidgetAction>() {
        @Override
        public DeleteGroupWidgetAction createFromParcel(Parcel parcel) {
            return new DeleteGroupWidgetAction(parcel);
        }

        @Override
        public DeleteGroupWidgetAction[] newArray(int size) {
            return new DeleteGroupWidgetAction[size];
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
