/*
 * Sends a widget to be created in a device tile, as JSON wrapped by HardwareMessage.create with
 * the project id and device id, without the index the group variant passes. It extends
 * RetryProjectServerAction. Only the widget type is kept on the action and parceled as its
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
 * Tile widget creating action.
 *
 */
public class CreateTileWidgetAction extends RetryProjectServerAction {

    public static final Parcelable.Creator<CreateTileWidgetAction> CREATOR = new Parcelable.Creator<CreateTileWidgetAction>() {
        @Override
        public CreateTileWidgetAction createFromParcel(Parcel source) {
            return new CreateTileWidgetAction(source);
        }

        @Override
        public CreateTileWidgetAction[] newArray(int size) {
            return new CreateTileWidgetAction[size];
        }
    };

    private final WidgetType widgetType;

    public CreateTileWidgetAction(int projectId, int deviceId, Widget widget) {
        super(projectId, (short) 182);
        String json = GsonFactory.getWidgetGson().toJson(widget);
        setBody(HardwareMessage.create(projectId, deviceId, json));
        // widgetType is final, so this constructor and the parcel constructor must each assign it
        // exactly once.
        this.widgetType = widget.getType();
    }

    private CreateTileWidgetAction(Parcel in) {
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
        dest.writeInt(this.widgetType == null ? -1 : this.widgetType.ordinal());
    }
}
