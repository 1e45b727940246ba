/*
 * Sends a widget to be created in a group, as JSON wrapped by HardwareMessage.create together with
 * the project id, device id and index. It extends RetryProjectServerAction rather than
 * ProjectServerAction. Only the widget type is kept on the action, and it is parceled as its
 * ordinal, with -1 for null.
 */
package com.zenbefen.android.model.protocol.action.widget.devicetiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.RetryProjectServerAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.util.GsonFactory;

/**
 * Group widget creating action.
 *
 */
public class CreateGroupWidgetAction extends RetryProjectServerAction {

    public static final Parcelable.Creator<CreateGroupWidgetAction> CREATOR = new Parcelable.Creator<CreateGroupWidgetAction>() {
        @Override
        public CreateGroupWidgetAction createFromParcel(Parcel source) {
            return new CreateGroupWidgetAction(source);
        }

        @Override
        public CreateGroupWidgetAction[] newArray(int size) {
            return new CreateGroupWidgetAction[size];
        }
    };

    private final WidgetType widgetType;

    public CreateGroupWidgetAction(int projectId, int deviceId, int index, Widget widget) {
        super(projectId, (short) 161);
        String json = GsonFactory.getWidgetGson().toJson(widget);
        setBody(HardwareMessage.create(projectId, deviceId, index, json));
        // widgetType is final, so each constructor must assign it exactly once; the parcel
        // constructor restores it from the ordinal.
        this.widgetType = widget.getType();
    }

    private CreateGroupWidgetAction(Parcel in) {
        super(in);
        int tmpType = in.readInt();
        // -1 maps back to null; other values index WidgetType.values(), so the enum order must
        // match on both sides.
        this.widgetType = tmpType == -1 ? null : WidgetType.values()[tmpType];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public WidgetType getWidgetType() {
        return widgetType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass data, the position the parcel constructor reads it from.
        dest.writeInt(this.widgetType == null ? -1 : this.widgetType.ordinal());
    }
}
