/*
 * Assembles the text body of a pin read, write or update command and recycles itself through a
 * static pool. A caller takes a builder from obtain, sets the pin, mode, ids and value through the
 * chained setters, and calls build once. build turns the collected fields into a HardwareMessage
 * string, then clears the builder and returns it to the pool, so the same reference must not be
 * used after build.
 */
package com.zenbefen.android.model.protocol.action;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.PinDataStream;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.MultiPinWidget;
import com.zenbefen.android.model.widget.OnePinWidget;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class ActionBodyBuilder {

    /**
     * -1 in projectId, targetId, pinIndex and widgetId marks the field as unset, and build chooses
     * its message layout from which of these are set.
     */
    public static final int NO_PROJECT = -1;
    public static final int NO_DEVICE = -1;
    private static final int NO_WIDGET_ID = -1;
    //----------POOL----------------
    private static final AbstractQueue<ActionBodyBuilder> queue = new ConcurrentLinkedQueue<>();
    private int projectId = NO_PROJECT;
    private int targetId = NO_DEVICE;
    private char pinType = 0;
    private char mode = 0;
    private int pinIndex = -1;
    private String value;
    private int widgetId = NO_WIDGET_ID;

    private ActionBodyBuilder mode(char mode) {
        this.mode = mode;
        return this;
    }

    /**
     * Returns a pooled builder when one is queued, else a fresh one; pooled builders were cleared
     * by build, so both start with default fields.
     */
    public static ActionBodyBuilder obtain() {
        ActionBodyBuilder bodyBuilder = queue.poll();
        if (bodyBuilder == null) {
            bodyBuilder = new ActionBodyBuilder();
        }
        return bodyBuilder;
    }

    public String build() {
        String commandBody = "";

        // Without a non-negative pin index, a pin type and a mode, the result stays the empty
        // string, and the builder is still cleared and pooled.
        if (pinIndex >= 0 && pinType != 0 && mode != 0) {
            // With no project the body is addressed by targetId alone, which may still be -1 if no
            // target was set.
            if (projectId == NO_PROJECT) {
                if (value == null) {
                    commandBody = HardwareMessage.create(targetId, HardwareMessage.createPinMark(pinType, mode), pinIndex);
                } else {
                    commandBody = HardwareMessage.create(targetId, HardwareMessage.createPinMark(pinType, mode), pinIndex, value);
                }
            } else {
                // A project with no device is addressed by projectId only.
                if (NO_DEVICE == targetId) {
                    if (value == null) {
                        commandBody = HardwareMessage.create(projectId, HardwareMessage.createPinMark(pinType, mode), pinIndex);
                    } else {
                        commandBody = HardwareMessage.create(projectId, HardwareMessage.createPinMark(pinType, mode), pinIndex, value);
                    }
                } else {
                    // With both a project and a target, the address is a target pair, widened with
                    // widgetId when one is set; for example projectId 5, targetId 3, pin index 7,
                    // write and value "1" give create(createTargetPair(5, 3),
                    // createPinMark(pinType, 'w'), 7, "1").
                    String target;
                    if (widgetId == NO_WIDGET_ID) {
                        target = HardwareMessage.createTargetPair(projectId, targetId);
                    } else {
                        target = HardwareMessage.createTargetPair(projectId, widgetId, targetId);
                    }
                    if (value == null) {
                        commandBody = HardwareMessage.create(target, HardwareMessage.createPinMark(pinType, mode), pinIndex);
                    } else {
                        commandBody = HardwareMessage.create(target, HardwareMessage.createPinMark(pinType, mode), pinIndex, value);
                    }
                }
            }
        }

        // Clearing before offering keeps every field from leaking into the next obtain.
        clear();
        queue.offer(this);

        return commandBody;
    }

    public ActionBodyBuilder clear() {
        projectId = NO_PROJECT;
        targetId = NO_DEVICE;
        pinType = 0;
        mode = 0;
        pinIndex = -1;
        value = null;
        widgetId = NO_WIDGET_ID;
        return this;
    }

    public ActionBodyBuilder pin(Pin pin) {
        if (pin != null) {
            // pin.getType() must not be null here, unlike pin(PinDataStream), which skips a stream
            // without a type.
            pinType = pin.getType().code;
            pinIndex = pin.getIndex();
        }
        return this;
    }

    public ActionBodyBuilder pin(PinDataStream pinStream) {
        if (pinStream != null) {
            PinType pinType = pinStream.getPinType();
            if (pinType != null) {
                this.pinType = pinType.code;
                this.pinIndex = pinStream.getPinIndex();
            }
        }
        return this;
    }

    public ActionBodyBuilder pinIndex(int pinIndex) {
        this.pinIndex = pinIndex;
        return this;
    }

    public ActionBodyBuilder pinType(char pinType) {
        this.pinType = pinType;
        return this;
    }

    public ActionBodyBuilder pinType(PinType pinType) {
        // A null PinType throws NullPointerException on the code access.
        this.pinType = pinType.code;
        return this;
    }

    public ActionBodyBuilder projectId(int projectId) {
        this.projectId = projectId;
        return this;
    }

    public ActionBodyBuilder read() {
        return mode('r');
    }

    public ActionBodyBuilder targetId(int targetId) {
        this.targetId = targetId;
        return this;
    }

    public ActionBodyBuilder update() {
        return mode('u');
    }

    public ActionBodyBuilder value(int value) {
        // Stores the number as text, so value(255) keeps "255".
        this.value = String.valueOf(value);
        return this;
    }

    public ActionBodyBuilder value(String value) {
        this.value = value;
        return this;
    }

    public ActionBodyBuilder widget(MultiPinWidget widget, int position) {
        if (widget != null) {
            pinType = widget.getPinType(position).code;
            pinIndex = widget.getPinIndex(position);
            // Unlike widget(OnePinWidget), this overload also copies the value at the given
            // position, so build uses the value form when that value is non-null.
            value = widget.getValue(position);
            targetId = widget.getTargetId();
        }
        return this;
    }

    public ActionBodyBuilder widget(OnePinWidget widget) {
        if (widget != null) {
            PinType pinType = widget.getPinType();
            // A widget without a pin type leaves every field untouched.
            if (pinType != null) {
                this.pinType = pinType.code;
                pinIndex = widget.getPinIndex();
                targetId = widget.getTargetId();
            }
        }
        return this;
    }

    public ActionBodyBuilder widgetId(int widgetId) {
        this.widgetId = widgetId;
        return this;
    }

    public ActionBodyBuilder write() {
        return mode('w');
    }
}
