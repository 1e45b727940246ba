/*
 * Builds device-targeted read requests with command code 20. Each one reads the pin of a one-pin
 * widget or one indexed pin of a multi-pin widget, and its body comes from ActionBodyBuilder.
 * Instances are pooled: each obtain first polls a shared concurrent queue and, if it gets a
 * released action, overwrites its project, device, body, pin index and pin type instead of
 * allocating. release puts the action back on that queue, so a caller must not use it afterwards.
 * Releasing it twice would queue the same object twice, and two later obtains would then share it.
 */
package com.zenbefen.android.model.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.protocol.action.ActionBodyBuilder;
import com.zenbefen.android.model.protocol.action.DeviceProjectServerAction;
import com.zenbefen.android.model.widget.MultiPinWidget;
import com.zenbefen.android.model.widget.OnePinWidget;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class ReadValueAction extends DeviceProjectServerAction {

    /**
     * Not final, because a pooled instance gets these reassigned each time it is reused.
     */
    private int pinIndex;
    private PinType pinType;

    private ReadValueAction(int projectId, int deviceId, int pinIndex, PinType pinType, String body) {
        super((short) 20, projectId, deviceId);
        this.pinIndex = pinIndex;
        this.pinType = pinType;
        setBody(body);
    }

    private ReadValueAction(Parcel in) {
        super(in);
        this.pinIndex = in.readInt();
        int idx = in.readInt();
        this.pinType = idx == -1 ? null : PinType.values()[idx];
    }

    /**
     * The index picks which of the widget's pins to read. The stored pin index is
     * widget.getPinIndex(index), not index itself, and the device id is the widget's target id.
     */
    private ReadValueAction(MultiPinWidget widget, int index, int projectId) {
        super((short) 20, projectId, widget.getTargetId());
        setBody(getBody(widget, index));
        pinIndex = widget.getPinIndex(index);
        pinType = widget.getPinType(index);
    }

    /**
     * The multi-pin body sets the target id on the builder explicitly, which the one-pin version
     * below does not.
     */
    private static String getBody(MultiPinWidget widget, int index) {
        return ActionBodyBuilder.obtain()
                .targetId(widget.getTargetId())
                .widget(widget, index)
                .read()
                .build();
    }

    private static String getBody(OnePinWidget widget) {
        return ActionBodyBuilder.obtain()
                .widget(widget)
                .read()
                .build();
    }

    private ReadValueAction(OnePinWidget widget, int projectId) {
        super((short) 20, projectId, widget.getTargetId());
        setBody(getBody(widget));
        pinIndex = widget.getPinIndex();
        pinType = widget.getPinType();
    }

    public static final Parcelable.Creator<ReadValueAction> CREATOR = new Parcelable.Creator<ReadValueAction>() {
        public ReadValueAction createFromParcel(Parcel in) {
            return new ReadValueAction(in);
        }

        public ReadValueAction[] newArray(int size) {
            return new ReadValueAction[size];
        }
    };

    /**
     * Holds released actions for reuse; it is unbounded and shared by all threads, and
     * ConcurrentLinkedQueue lets poll and offer run concurrently without locking.
     */
    private static final AbstractQueue<ReadValueAction> queue = new ConcurrentLinkedQueue<>();

    /**
     * Same reuse pattern as the public obtain methods, but it takes a body string that is already
     * built.
     */
    private static ReadValueAction obtain(int projectId, int deviceId, int pinIndex, PinType pinType, String body) {
        ReadValueAction action = queue.poll();
        if (action == null) {
            action = new ReadValueAction(projectId, deviceId, pinIndex, pinType, body);
        } else {
            action.setProjectId(projectId);
            action.setDeviceId(deviceId);
            action.setBody(body);
            action.pinIndex = pinIndex;
            action.pinType = pinType;
        }
        return action;
    }

    public static ReadValueAction obtain(MultiPinWidget widget, int pinIndex, int projectId) {
        ReadValueAction action = queue.poll();
        if (action == null) {
            action = new ReadValueAction(widget, pinIndex, projectId);
        } else {
            action.setProjectId(projectId);
            action.setDeviceId(widget.getTargetId());
            action.setBody(getBody(widget, pinIndex));
            action.pinIndex = widget.getPinIndex(pinIndex);
            action.pinType = widget.getPinType(pinIndex);
        }
        return action;
    }

    public static ReadValueAction obtain(OnePinWidget widget, int projectId) {
        ReadValueAction action = queue.poll();
        if (action == null) {
            action = new ReadValueAction(widget, projectId);
        } else {
            action.setProjectId(projectId);
            action.setDeviceId(widget.getTargetId());
            action.setBody(getBody(widget));
            action.pinIndex = widget.getPinIndex();
            action.pinType = widget.getPinType();
        }
        return action;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getPinIndex() {
        return pinIndex;
    }

    public PinType getPinType() {
        return pinType;
    }

    /**
     * The action is offered only after the superclass release returns, so no other thread can poll
     * it while that release is still running.
     */
    @Override
    public void release() {
        super.release();
        queue.offer(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.pinIndex);
        // -1 marks a null pin type, which the Parcel constructor maps back to null.
        dest.writeInt(pinType == null ? -1 : pinType.ordinal());
    }
}
