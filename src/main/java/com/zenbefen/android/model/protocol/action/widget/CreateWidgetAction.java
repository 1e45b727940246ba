/*
 * Builds a retryable project request with command code 33. Its body is a HardwareMessage holding
 * the widget as JSON, produced by the shared widget Gson and optionally addressed from a sender
 * device to a target device. The widget's type is kept beside the body for later reads, and it
 * travels through a Parcel after the fields the superclass writes.
 */
package com.zenbefen.android.model.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.RetryProjectServerAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.util.GsonFactory;

public class CreateWidgetAction extends RetryProjectServerAction {

    /**
     * Null only if the widget reports no type; it is parcelled as its ordinal, or as -1 for null.
     */
    private final WidgetType widgetType;

    public CreateWidgetAction(int projectId, Widget widget) {
        super(projectId, (short) 33);
        setBody(HardwareMessage.create(projectId, GsonFactory.getWidgetGson().toJson(widget)));
        this.widgetType = widget.getType();
    }

    public CreateWidgetAction(int projectId, int senderDeviceId, int targetDeviceId, Widget widget) {
        super(projectId, (short) 33);
        setBody(HardwareMessage.create(projectId, senderDeviceId, targetDeviceId,
                GsonFactory.getWidgetGson().toJson(widget)));
        this.widgetType = widget.getType();
    }

    /**
     * Reads in the order writeToParcel writes, superclass fields first and then the ordinal, so -1
     * comes back as null and 2 as WidgetType.values()[2].
     */
    private CreateWidgetAction(Parcel in) {
        super(in);
        int idx = in.readInt();
        widgetType = idx == -1 ? null : WidgetType.values()[idx];
    }

    public static final Parcelable.Creator<CreateWidgetAction> CREATOR = new Parcelable.Creator<CreateWidgetAction>() {
        public CreateWidgetAction createFromParcel(Parcel in) {
            return new CreateWidgetAction(in);
        }

        public CreateWidgetAction[] newArray(int size) {
            return new CreateWidgetAction[size];
        }
    };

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
        dest.writeInt(widgetType == null ? -1 : widgetType.ordinal());
    }
}
