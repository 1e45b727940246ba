/*
 * Builds a message that updates one widget inside a group of a device-tiles widget. It sends the
 * target widget as JSON from getWidgetGson, after the message id and the container widget id. No
 * fields of its own are kept, so parceling carries only superclass state.
 */
package com.zenbefen.android.model.protocol.action.widget.devicetiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.RetryProjectServerAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.util.GsonFactory;

public class UpdateGroupWidgetAction extends RetryProjectServerAction {

    public UpdateGroupWidgetAction(int msgId, int widgetId, Widget targetWidget) {
        super(msgId, (short) 162);

        // Serializes with getWidgetGson rather than the exclusion factory used by the group and
        // template updates. Switching the Gson changes which JSON the body carries.
        String body = HardwareMessage.create(msgId, widgetId, GsonFactory.getWidgetGson().toJson(targetWidget));
        setBody(body);
    }

    private UpdateGroupWidgetAction(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<UpdateGroupWidgetAction> CREATOR
            = new Parcelable.Creator<UpdateGroupWidgetAction>() {
        @Override
        public UpdateGroupWidgetAction createFromParcel(Parcel parcel) {
            return new UpdateGroupWidgetAction(parcel);
        }

        @Override
        public UpdateGroupWidgetAction[] newArray(int size) {
            return new UpdateGroupWidgetAction[size];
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
