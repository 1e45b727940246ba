/*
 * Builds pooled, device-targeted write requests with command code 28 that set a pin value for a
 * widget, taken either from a PinDataStream or from a one-pin widget plus a value string. The
 * value, widget id, pin index and pin type are kept in fields as well as encoded in the body from
 * ActionBodyBuilder, so they can be read back without parsing. Each obtain polls a shared queue
 * and reuses a released instance by overwriting project, device and body, and release returns the
 * instance to that queue. The Parcel carries the superclass fields, then widget id, pin index, pin
 * type ordinal and value, in that order.
 */
package com.zenbefen.android.model.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.PinDataStream;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.protocol.action.ActionBodyBuilder;
import com.zenbefen.android.model.protocol.action.DeviceProjectServerAction;
import com.zenbefen.android.model.widget.OnePinWidget;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class WriteGroupValueAction extends DeviceProjectServerAction {

    /**
     * Set only by the two private setBody overloads, just before the body is built, so after any
     * constructor or obtain these four fields match the body.
     */
    private String value;
    private int widgetId;
    private int pinIndex;
    private PinType pinType;

    /**
     * targetId is both the device id given to the superclass and the target id written into the
     * body.
     */
    private WriteGroupValueAction(int projectId, int widgetId, int targetId, PinDataStream stream) {
        super((short) 28, projectId, targetId);
        setBody(projectId, widgetId, targetId, stream);
    }

    /**
     * widgetId is passed apart from the widget, so the id in the body is the caller's, not one
     * taken from the widget.
     */
    private WriteGroupValueAction(int projectId, int widgetId, OnePinWidget widget, String value) {
        super((short) 28, projectId, widget.getTargetId());
        setBody(projectId, widgetId, widget, value);
    }

    /**
     * The read order must mirror writeToParcel exactly; swapping the first two readInt calls would
     * silently exchange widget id and pin index.
     */
    private WriteGroupValueAction(Parcel in) {
        super(in);
        this.widgetId = in.readInt();
        this.pinIndex = in.readInt();
        int idx = in.readInt();
        this.pinType = idx == -1 ? null : PinType.values()[idx];
        this.value = in.readString();
    }

    public static final Parcelable.Creator<WriteGroupValueAction> CREATOR = new Parcelable.Creator<WriteGroupValueAction>() {
        public WriteGroupValueAction createFromParcel(Parcel in) {
            return new WriteGroupValueAction(in);
        }

        public WriteGroupValueAction[] newArray(int size) {
            return new WriteGroupValueAction[size];
        }
    };

    /**
     * Holds released instances for reuse; ConcurrentLinkedQueue lets obtain and release run on
     * different threads.
     */
    private static final AbstractQueue<WriteGroupValueAction> queue = new ConcurrentLinkedQueue<>();

    @Override
    public int describeContents() {
        return 0;
    }

    public String getValue() {
        return value;
    }

    public int getPinIndex() {
        return pinIndex;
    }

    public PinType getPinType() {
        return pinType;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public static WriteGroupValueAction obtain(int projectId, int widgetId,
                                               int targetId, PinDataStream stream) {
        WriteGroupValueAction action = queue.poll();
        if (action == null) {
            action = new WriteGroupValueAction(projectId, widgetId, targetId, stream);
        } else {
            action.setProjectId(projectId);
            action.setDeviceId(targetId);
            action.setBody(projectId, widgetId, targetId, stream);
        }
        return action;
    }

    public static WriteGroupValueAction obtain(int projectId, int widgetId, OnePinWidget widget, String value) {
        WriteGroupValueAction action = queue.poll();
        if (action == null) {
            action = new WriteGroupValueAction(projectId, widgetId, widget, value);
        } else {
            action.setProjectId(projectId);
            action.setDeviceId(widget.getTargetId());
            action.setBody(projectId, widgetId, widget, value);
        }
        return action;
    }

    /**
     * Writes the widget's own current value, the same as the obtain above called with
     * widget.getValue().
     */
    public static WriteGroupValueAction obtain(int projectId, int widgetId, OnePinWidget widget) {
        WriteGroupValueAction action = queue.poll();
        if (action == null) {
            action = new WriteGroupValueAction(projectId, widgetId, widget, widget.getValue());
        } else {
            action.setProjectId(projectId);
            action.setDeviceId(widget.getTargetId());
            action.setBody(projectId, widgetId, widget, widget.getValue());
        }
        return action;
    }

    /**
     * Value, pin index and pin type are copied out of the stream, so later changes to the stream
     * do not alter this action's fields. The builder then takes the pin through pin(stream) in a
     * single call.
     */
    private void setBody(int projectId, int widgetId, int targetId, PinDataStream stream) {
        this.value = stream.getValue();
        this.widgetId = widgetId;
        this.pinIndex = stream.getPinIndex();
        this.pinType = stream.getPinType();
        ActionBodyBuilder builder = ActionBodyBuilder.obtain();
        builder.projectId(projectId)
                .targetId(targetId)
                .widgetId(widgetId)
                .pin(stream)
                .value(this.value)
                .write();
        setBody(builder.build());
    }

    /**
     * Unlike the stream overload, this one sets pin type and pin index on the builder separately,
     * both taken from the widget.
     */
    private void setBody(int projectId, int widgetId, OnePinWidget widget, String value) {
        this.value = value;
        this.widgetId = widgetId;
        this.pinIndex = widget.getPinIndex();
        this.pinType = widget.getPinType();
        ActionBodyBuilder builder = ActionBodyBuilder.obtain();
        builder.projectId(projectId)
                .targetId(widget.getTargetId())
                .widgetId(widgetId)
                .pinType(widget.getPinType())
                .pinIndex(widget.getPinIndex())
                .value(value)
                .write();
        setBody(builder.build());
    }

    /**
     * The action is queued only after super.release returns, so it is not offered for reuse while
     * the superclass is still releasing it.
     */
    @Override
    public void release() {
        super.release();
        queue.offer(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.widgetId);
        dest.writeInt(this.pinIndex);
        // -1 marks a null pin type, which the Parcel constructor maps back to null.
        dest.writeInt(pinType == null ? -1 : pinType.ordinal());
        dest.writeString(this.value);
    }

}
