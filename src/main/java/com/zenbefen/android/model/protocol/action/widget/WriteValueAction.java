/*
 * Builds and pools pin-write actions for widgets, each holding the widget type and id, the target
 * pin index and type, the value, an immediate flag and a body made by ActionBodyBuilder. Four
 * constructors and matching static obtain methods cover a data stream, a multi-pin widget as a
 * whole, one slot of a multi-pin widget, and a one-pin widget. obtain reuses an instance polled
 * from a static queue when there is one, and release puts the instance back. Each setBody overload
 * may replace the pin type on the builder, sending analog as digital or PWM digital as analog,
 * depending on what the widget type supports.
 */
package com.zenbefen.android.model.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.PinDataStream;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.ActionBodyBuilder;
import com.zenbefen.android.model.protocol.action.DeviceProjectServerAction;
import com.zenbefen.android.model.widget.MultiPinWidget;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.Button;
import com.zenbefen.android.model.widget.controllers.StyledButton;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Action for writing a widget's pin value.
 *
 */
public final class WriteValueAction extends DeviceProjectServerAction {

    public static final Parcelable.Creator<WriteValueAction> CREATOR = new Parcelable.Creator<WriteValueAction>() {
        @Override
        public WriteValueAction createFromParcel(Parcel source) {
            return new WriteValueAction(source);
        }

        @Override
        public WriteValueAction[] newArray(int size) {
            return new WriteValueAction[size];
        }
    };

    /**
     * Pool of released actions shared across threads; obtain polls from it and release offers to
     * it. A caller must not use an action after releasing it, because the next obtain may hand out
     * that same instance and overwrite every field.
     */
    private static final AbstractQueue<WriteValueAction> queue = new ConcurrentLinkedQueue<WriteValueAction>();

    private WidgetType widgetType;
    private int widgetId;
    private int pinIndex;
    private PinType pinType;
    private String value;

    /**
     * False after every constructor and after every recycling obtain; only setImmediate turns it
     * on, and it survives parceling.
     */
    private boolean immediate;

    /**
     * Constructor for WriteValue action.
     *
     * @param projectId     Project id.
     * @param deviceId      Device id.
     * @param widget        Widget to write value for.
     * @param dataStream    Pin data stream.
     */
    public WriteValueAction(int projectId, int deviceId, Widget widget, PinDataStream dataStream) {
        // The fields are assigned before setBody because the four-argument setBody reads the
        // pinType field, not the stream, when it decides the analog-as-digital override.
        super((short) 20, projectId, deviceId);

        this.value = dataStream.getValue();

        this.widgetType = widget.getType();
        this.widgetId = widget.getId();

        this.pinIndex = dataStream.getPinIndex();
        this.pinType = dataStream.getPinType();

        setBody(deviceId, widgetType, dataStream, value);
    }

    protected WriteValueAction(Parcel in) {
        // Reads in exactly the order writeToParcel writes: superclass data, widget id, widget
        // type, immediate byte, pin index, pin type, value.
        super(in);
        this.widgetId = in.readInt();
        int tmpWidgetType = in.readInt();
        // An ordinal of -1 stands for a null enum; any other value indexes values(), so the enum
        // constants must keep the same order between writing and reading.
        this.widgetType = tmpWidgetType == -1 ? null : WidgetType.values()[tmpWidgetType];
        this.immediate = in.readByte() != 0;
        this.pinIndex = in.readInt();
        int tmpPinType = in.readInt();
        this.pinType = tmpPinType == -1 ? null : PinType.values()[tmpPinType];
        this.value = in.readString();
    }

    public WriteValueAction(MultiPinWidget widget, int projectId) {
        // The device id comes from the widget's target id, and the value field is not set here;
        // setBody fills it from slot 0.
        super((short) 20, projectId, widget.getTargetId());

        this.widgetType = widget.getType();
        this.widgetId = widget.getId();

        this.pinIndex = widget.getPinIndex(0);
        this.pinType = widget.getPinType(0);

        setBody(widget);
    }

    /**
     * Here pinIndex is a slot of the widget, not a pin number: the stored pinIndex field is
     * widget.getPinIndex(slot), so a widget whose slot 1 maps to pin 7 stores 7.
     */
    public WriteValueAction(MultiPinWidget widget, int pinIndex, int projectId) {
        super((short) 20, projectId, widget.getTargetId());

        this.value = widget.getValue(pinIndex);

        this.widgetType = widget.getType();
        this.widgetId = widget.getId();

        this.pinIndex = widget.getPinIndex(pinIndex);
        this.pinType = widget.getPinType(pinIndex);

        setBody(widget, pinIndex);
    }

    /**
     * The value is used as given, not read from the widget; obtain(OnePinWidget, int) passes the
     * widget's own value.
     */
    public WriteValueAction(OnePinWidget widget, String value, int projectId) {
        super((short) 20, projectId, widget.getTargetId());

        this.value = value;

        this.widgetType = widget.getType();
        this.widgetId = widget.getId();

        this.pinIndex = widget.getPinIndex();
        this.pinType = widget.getPinType();

        setBody(widget, value);
    }

    /**
     * Reuses a pooled instance when the queue has one, overwriting every field the matching
     * constructor would set and resetting immediate; otherwise builds a new one. The field copies
     * in the else branch must stay in step with that constructor, or a recycled action would carry
     * data from its last use.
     */
    public static WriteValueAction obtain(int projectId, int deviceId, Widget widget, PinDataStream dataStream) {
        WriteValueAction action = queue.poll();
        if (action == null) {
            action = new WriteValueAction(projectId, deviceId, widget, dataStream);
        } else {
            action.setProjectId(projectId);
            action.setDeviceId(deviceId);

            action.value = dataStream.getValue();

            action.widgetType = widget.getType();
            action.widgetId = widget.getId();

            action.pinIndex = dataStream.getPinIndex();
            action.pinType = dataStream.getPinType();

            // The recycled instance may have been marked immediate before it was released.
            action.immediate = false;

            action.setBody(deviceId, action.widgetType, dataStream, action.value);
        }
        return action;
    }

    public static WriteValueAction obtain(MultiPinWidget widget, int projectId) {
        WriteValueAction action = queue.poll();
        if (action == null) {
            action = new WriteValueAction(widget, projectId);
        } else {
            action.setProjectId(projectId);
            action.setDeviceId(widget.getTargetId());

            action.value = widget.getValue(0);

            action.widgetType = widget.getType();
            action.widgetId = widget.getId();

            action.pinIndex = widget.getPinIndex(0);
            action.pinType = widget.getPinType(0);

            action.immediate = false;

            action.setBody(widget);
        }
        return action;
    }

    public static WriteValueAction obtain(MultiPinWidget widget, int pinIndex, int projectId) {
        WriteValueAction action = queue.poll();
        if (action == null) {
            action = new WriteValueAction(widget, pinIndex, projectId);
        } else {
            action.setProjectId(projectId);
            action.setDeviceId(widget.getTargetId());

            action.value = widget.getValue(pinIndex);

            action.widgetType = widget.getType();
            action.widgetId = widget.getId();

            action.pinIndex = widget.getPinIndex(pinIndex);
            action.pinType = widget.getPinType(pinIndex);

            action.immediate = false;

            action.setBody(widget, pinIndex);
        }
        return action;
    }

    public static WriteValueAction obtain(OnePinWidget widget, int projectId) {
        // Delegates with the value getValue returns at the time of the call.
        return obtain(widget, widget.getValue(), projectId);
    }

    public static WriteValueAction obtain(OnePinWidget widget, String value, int projectId) {
        WriteValueAction action = queue.poll();
        if (action == null) {
            action = new WriteValueAction(widget, value, projectId);
        } else {
            action.setProjectId(projectId);
            action.setDeviceId(widget.getTargetId());

            action.value = value;

            action.widgetType = widget.getType();
            action.widgetId = widget.getId();

            action.pinIndex = widget.getPinIndex();
            action.pinType = widget.getPinType();

            action.immediate = false;

            action.setBody(widget, value);
        }
        return action;
    }

    /**
     * Creates body for action.
     *
     * @param deviceId   Device selected.
     * @param widgetType the Widget type.
     * @param dataStream the data stream.
     * @param value      Value.
     */
    private void setBody(int deviceId, WidgetType widgetType, PinDataStream dataStream, String value) {
        // Target, pin and value come from the arguments, but the override test below reads the
        // pinType field, so the caller must set that field first; both the constructor and obtain
        // do.
        ActionBodyBuilder builder = ActionBodyBuilder.obtain();
        builder
                .targetId(deviceId)
                .pin(dataStream)
                .value(value)
                .write();

        // For a widget type that accepts analog as digital, an ANALOG pin is sent with the DIGITAL
        // code; an ANALOG stream on such a widget goes out as DIGITAL while the pinType field
        // stays ANALOG.
        if (widgetType.isAnalogAsDigitalSupported()
                && pinType == PinType.ANALOG) {
            builder.pinType(PinType.DIGITAL.code);
        }

        setBody(builder.build());
    }

    private void setBody(MultiPinWidget widget) {
        // Slot 0 holds the whole value: its own stream's when split, the joined one when merged.
        value = widget.getValue(0);

        ActionBodyBuilder builder = ActionBodyBuilder.obtain();
        builder
                .targetId(widget.getTargetId())
                .widget(widget, 0)
                .value(value)
                .write();

        // The override looks only at slot 0, the same slot whose pin and value went into the body.
        PinType type = widget.getPinType(0);
        if (widget.getType().isAnalogAsDigitalSupported()
                && type == PinType.ANALOG) {
            builder.pinType(PinType.DIGITAL);
        }

        setBody(builder.build());
    }

    private void setBody(MultiPinWidget widget, int pinIndex) {
        ActionBodyBuilder builder = ActionBodyBuilder.obtain();
        builder
                .targetId(widget.getTargetId())
                .widget(widget, pinIndex)
                .write();

        // PWM is tested first: a DIGITAL pin in PWM mode on a type that supports it goes out as
        // ANALOG, an ANALOG pin on a type that accepts analog as digital goes out as DIGITAL, and
        // any other case gets no override.
        PinType type = widget.getPinType(pinIndex);
        WidgetType widgetType = widget.getType();
        if (widgetType.isDigitalPWMAsAnalogSupported()
                && type == PinType.DIGITAL && widget.isPwmMode(pinIndex)) {
            builder.pinType(PinType.ANALOG);
        } else if (widgetType.isAnalogAsDigitalSupported()
                && type == PinType.ANALOG) {
            builder.pinType(PinType.DIGITAL);
        }

        setBody(builder.build());
    }

    private void setBody(OnePinWidget widget, String value) {
        ActionBodyBuilder builder = ActionBodyBuilder.obtain();
        builder
                .targetId(widget.getTargetId())
                .widget(widget)
                .value(value)
                .write();

        PinType type = widget.getPinType();
        WidgetType widgetType = widget.getType();
        // A DIGITAL pin in PWM mode is sent as ANALOG, except that Button and StyledButton switch
        // only when high or low lies outside 0 and 1.
        if (widgetType.isDigitalPWMAsAnalogSupported()
                && type == PinType.DIGITAL && widget.isPwmMode()) {
            if (widget instanceof Button) {
                Button button = (Button) widget;
                // With high 255 and low 0, high fails the 0-or-1 test, so the pin goes out as
                // ANALOG; with high 1 and low 0, both pass and no override is applied.
                if ((button.getHigh() != 0 && button.getHigh() != 1)
                        || (button.getLow() != 0 && button.getLow() != 1)) {
                    builder.pinType(PinType.ANALOG);
                }
            } else if (widget instanceof StyledButton) {
                StyledButton button = (StyledButton) widget;
                if ((button.getHigh() != 0 && button.getHigh() != 1)
                        || (button.getLow() != 0 && button.getLow() != 1)) {
                    builder.pinType(PinType.ANALOG);
                }
            } else {
                // Any other PWM-mode widget of such a type is switched to ANALOG without further
                // checks.
                builder.pinType(PinType.ANALOG);
            }
        } else if (widgetType.isAnalogAsDigitalSupported()
                && type == PinType.ANALOG) {
            // Reached only when the PWM condition was false; a PWM button left unchanged because
            // its levels are 0 and 1 does not fall through to here.
            builder.pinType(PinType.DIGITAL);
        }

        setBody(builder.build());
    }

    public int getPinIndex() {
        return pinIndex;
    }

    public PinType getPinType() {
        return pinType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getValue() {
        return value;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public WidgetType getWidgetType() {
        return widgetType;
    }

    public boolean isImmediate() {
        return immediate;
    }

    @Override
    public void release() {
        // The superclass release finishes before the instance is offered back, so no other thread
        // can poll it while that runs.
        super.release();

        queue.offer(this);
    }

    /**
     * Marks action as immediate or not.
     *
     * @param immediate Is action immediate.
     */
    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the parcel constructor field by field; the immediate flag goes out
        // as a single byte, 1 or 0.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.widgetId);
        dest.writeInt(this.widgetType == null ? -1 : this.widgetType.ordinal());
        dest.writeByte(immediate ? (byte) 1 : (byte) 0);
        dest.writeInt(this.pinIndex);
        dest.writeInt(this.pinType != null ? this.pinType.ordinal() : -1);
        dest.writeString(this.value);
    }
}
