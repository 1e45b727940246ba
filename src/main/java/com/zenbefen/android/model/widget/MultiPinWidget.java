/*
 * Base for widgets that read or drive several pins, each held in its own PinDataStream slot of a
 * fixed-length array. Incoming values are routed by setValue, which matches each stream's pin type
 * and index, with optional PWM and analog/digital cross-matching, and hands every match to the
 * onValueReceived hook. isSplit decides whether routing stops at the first match. isSame answers
 * the same matching question without storing anything. isChanged compares each stream's range
 * against the hardware model's limits, and copy and fullCopy transfer per-stream settings only
 * between widgets whose arrays are the same length.
 */
package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.PinDataStream;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetGroup;
import com.zenbefen.android.model.enums.WidgetType;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * Multi Pins widget base
 *
 */
public abstract class MultiPinWidget extends TargetWidget {

    /**
     * Written to and read from JSON under the key "pins"; the array length is fixed by the
     * constructor.
     */
    @SerializedName("pins")
    protected PinDataStream[] pinDataStreams;

    /**
     * Being transient, Gson neither writes nor reads this count. It always holds the constructor
     * argument, even when a deserialized pinDataStreams array has a different length.
     */
    private transient int pinDataStreamsCount;

    public MultiPinWidget(WidgetType type, int pinDataStreamsCount) {
        super(type);
        this.pinDataStreamsCount = pinDataStreamsCount;
        this.pinDataStreams = new PinDataStream[pinDataStreamsCount];
        // Every slot gets a fresh stream, so the index-based accessors never meet a null element
        // on a newly built widget.
        for (int pinDataStreamIndex = 0; pinDataStreamIndex < pinDataStreamsCount; pinDataStreamIndex++) {
            pinDataStreams[pinDataStreamIndex] = new PinDataStream();
        }
    }

    @Override
    public void clear() {
        // Only the received values are cleared; pin bindings, ranges and labels stay as they are.
        for (PinDataStream pinDataStream : pinDataStreams) {
            pinDataStream.setValue((String) null);
        }
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        // Unlike fullCopy, this copies only each stream's range, range mapping flag and label, and
        // never its pin binding or value.
        if (widget instanceof MultiPinWidget) {
            MultiPinWidget widgetImpl = (MultiPinWidget) widget;
            PinDataStream[] sourcePinDataStreams = widgetImpl.pinDataStreams;
            int count = sourcePinDataStreams.length;
            // Mismatched lengths are skipped without notice: a 2-stream source copied into a
            // 3-stream widget leaves every stream unchanged.
            if (count == pinDataStreams.length) {
                for (int pinDataStreamIndex = 0; pinDataStreamIndex < count; pinDataStreamIndex++) {
                    PinDataStream pinDataStream = sourcePinDataStreams[pinDataStreamIndex];
                    this.pinDataStreams[pinDataStreamIndex].setMax(pinDataStream.getMax());
                    this.pinDataStreams[pinDataStreamIndex].setMin(pinDataStream.getMin());
                    this.pinDataStreams[pinDataStreamIndex].setRangeMappingOn(pinDataStream.isRangeMappingOn());
                    this.pinDataStreams[pinDataStreamIndex].setLabel(pinDataStream.getLabel());
                }
            }
        }
    }

    @Override
    public void fullCopy(Widget widget) {
        super.fullCopy(widget);
        if (widget instanceof MultiPinWidget) {
            MultiPinWidget widgetImpl = (MultiPinWidget) widget;
            PinDataStream[] sourcePinDataStreams = widgetImpl.pinDataStreams;
            int count = sourcePinDataStreams.length;
            if (count == pinDataStreams.length) {
                for (int pinDataStreamIndex = 0; pinDataStreamIndex < count; pinDataStreamIndex++) {
                    PinDataStream pinDataStream = sourcePinDataStreams[pinDataStreamIndex];
                    // Each stream copies everything PinDataStream.copy carries, after the base
                    // widget has done its full copy.
                    this.pinDataStreams[pinDataStreamIndex].copy(pinDataStream);
                }
            }
        }
    }

    /**
     * These accessors do no bounds check, so the index must lie between 0 and length minus 1, or
     * an ArrayIndexOutOfBoundsException is thrown.
     */
    public PinDataStream getPinDataStream(int pinDataStreamIndex) {
        return pinDataStreams[pinDataStreamIndex];
    }

    public PinDataStream[] getPinDataStreams() {
        return pinDataStreams;
    }

    public int getPinDataStreamsCount() {
        return pinDataStreamsCount;
    }

    public int getPinIndex(int pinDataStreamIndex) {
        return pinDataStreams[pinDataStreamIndex].getPinIndex();
    }

    public float getPinMax(int pinDataStreamIndex) {
        return pinDataStreams[pinDataStreamIndex].getMax();
    }

    public float getPinMin(int pinDataStreamIndex) {
        return pinDataStreams[pinDataStreamIndex].getMin();
    }

    public PinType getPinType(int pinDataStreamIndex) {
        return pinDataStreams[pinDataStreamIndex].getPinType();
    }

    public String getValue(int pinDataStreamIndex) {
        // An index at or past the end yields null instead of throwing; a negative index still
        // throws.
        if (pinDataStreamIndex >= pinDataStreams.length) {
            return null;
        }
        return pinDataStreams[pinDataStreamIndex].getValue();
    }

    @Override
    public void initTargetModel(HardwareModel hardModel) {
        // Every stream receives the same defaults, which the widget type works out from the given
        // hardware model.
        WidgetType widgetType = getType();
        int min = widgetType.getDefaultMinValue(hardModel);
        int max = widgetType.getDefaultMaxValue(hardModel);
        for (PinDataStream pinDataStream : pinDataStreams) {
            pinDataStream.setMin(min);
            pinDataStream.setMax(max);
        }
    }

    @Override
    public boolean isActive() {
        // The widget is active as soon as any stream has a pin index of 0 or more and a non-null
        // pin type.
        for (int pinDataStreamIndex = 0; pinDataStreamIndex < pinDataStreams.length; pinDataStreamIndex++) {
            if (isPinNotEmpty(pinDataStreamIndex)) {
                return true;
            }
        }
        return false;
    }

    public boolean isAtLeastOnePinNotEmpty() {
        for (PinDataStream pinDataStream : pinDataStreams) {
            // Relies on PinDataStream.isNotEmpty rather than the index and type test used by
            // isPinNotEmpty.
            if (PinDataStream.isNotEmpty(pinDataStream)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isChanged(Project project) {
        HardwareModelsManager modelsManager = HardwareModelsManager.getInstance();
        // The hardware model is looked up through the widget's target id within the project and
        // may be null.
        HardwareModel model = modelsManager.getModelByTargetId(project, getTargetId());

        int len = pinDataStreams.length;

        if (model != null) {
            int min, max;
            // Controllers compare against the model's PWM range, while every other widget group
            // uses the model's AR range.
            if (getType().getWidgetGroup() == WidgetGroup.CONTROLLERS) {
                min = model.getPwmMin();
                max = model.getPwmMax();
            } else {
                min = model.getArMin();
                max = model.getArMax();
            }

            for (int pinDataStreamIndex = 0; pinDataStreamIndex < len; pinDataStreamIndex++) {
                PinDataStream pinDataStream = getPinDataStream(pinDataStreamIndex);
                // A non-empty stream marks the widget as changed before its range is even checked.
                if (PinDataStream.isNotEmpty(pinDataStream)) {
                    return true;
                }
                // The int limits are widened to float. Float.compare treats -0.0 as different from
                // 0, so a stream min of -0.0 against a model min of 0 counts as changed. Example:
                // a controller with PWM range 0..255 whose stream has max 1023 returns true here.
                if (Float.compare(pinDataStream.getMin(), min) != 0
                        || Float.compare(pinDataStream.getMax(), max) != 0) {
                    return true;
                }
            }
        } else {
            // Without a known model, ranges cannot be checked, so only non-empty streams count as
            // changes.
            for (PinDataStream pinDataStream : pinDataStreams) {
                if (PinDataStream.isNotEmpty(pinDataStream)) {
                    return true;
                }
            }
        }

        // When no stream reports a change, the decision passes to the base widget.
        return super.isChanged(project);
    }

    /**
     * Checks whether the pin with the given pinDataStreamIndex of the widget is empty.
     *
     * @param pinDataStreamIndex the index of the pin data stream.
     * @return true if the pin is empty, false otherwise.
     */
    public boolean isPinEmpty(int pinDataStreamIndex) {
        // Indices past the end count as empty; a negative index still throws.
        if (pinDataStreamIndex >= pinDataStreams.length) {
            return true;
        }
        return pinDataStreams[pinDataStreamIndex].getPinIndex() < 0
                || pinDataStreams[pinDataStreamIndex].getPinType() == null;
    }

    /**
     * Checks whether the pin with the given pinDataStreamIndex of the widget is not empty.
     *
     * @param pinDataStreamIndex the index of the pin data stream.
     * @return true if the pin is NOT empty, false otherwise.
     */
    public boolean isPinNotEmpty(int pinDataStreamIndex) {
        // Indices past the end count as not bound; a negative index still throws.
        if (pinDataStreamIndex >= pinDataStreams.length) {
            return false;
        }
        return pinDataStreams[pinDataStreamIndex].getPinIndex() >= 0
                && pinDataStreams[pinDataStreamIndex].getPinType() != null;
    }

    public boolean isPwmMode(int pinDataStreamIndex) {
        return pinDataStreams[pinDataStreamIndex].isPwmMode();
    }

    public boolean isRangeMappingOn(int pinDataStreamIndex) {
        return pinDataStreams[pinDataStreamIndex].isRangeMappingOn();
    }

    @Override
    public boolean isSame(int targetId, PinType pinType, int pin, boolean isPWM) {
        // When isPinTransparent() is true, the widget never claims any pin.
        if (isPinTransparent()) {
            return false;
        }
        if (this.getTargetId() != targetId) {
            return false;
        }

        int len = pinDataStreams.length;
        // The first stream that matches wins. A direct match needs the same pin type and pin
        // index. When isPWM is set, an ANALOG query can also match a DIGITAL stream in PWM mode
        // with the same index, if the type supports digital PWM as analog. Otherwise a DIGITAL
        // query can match an ANALOG stream with the same index, if analog-as-digital is supported.
        // Example: the query (ANALOG, 3, isPWM true) matches a DIGITAL stream on pin 3 that has
        // pwmMode set.
        for (int pinDataStreamIndex = 0; pinDataStreamIndex < len; pinDataStreamIndex++) {
            if (pinType == getPinType(pinDataStreamIndex)
                    && pin == getPinIndex(pinDataStreamIndex)) {
                return true;
            }

            if (isPWM) {
                WidgetType widgetType = this.getType();
                if (widgetType.isDigitalPWMAsAnalogSupported() && pinType == PinType.ANALOG) {
                    if (PinType.DIGITAL == getPinType(pinDataStreamIndex)
                            && pin == getPinIndex(pinDataStreamIndex)
                            && isPwmMode(pinDataStreamIndex)) {
                        return true;
                    }
                } else if (widgetType.isAnalogAsDigitalSupported() && pinType == PinType.DIGITAL) {
                    if (PinType.ANALOG == getPinType(pinDataStreamIndex)
                            && pin == getPinIndex(pinDataStreamIndex)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Tells setValue whether to stop after the first stream that matches.
     */
    public abstract boolean isSplit();

    /**
     * Called when a value arrives for the given pin data stream.
     */
    protected void onValueReceived(int pinDataStreamIndex, String value) {
        // The default stores the raw string through the bounds-checked setter, and every value
        // routed by setValue passes through here. An override therefore changes how all incoming
        // values are stored.
        setValue(pinDataStreamIndex, value);
    }

    public void setPin(int pinDataStreamIndex, Pin pin) {
        // Unlike the value setters, this has no bounds check.
        this.pinDataStreams[pinDataStreamIndex].setUiPin(pin);
    }

    public void setPinMax(int pinDataStreamIndex, float max) {
        pinDataStreams[pinDataStreamIndex].setMax(max);
    }

    public void setPinMin(int pinDataStreamIndex, float min) {
        pinDataStreams[pinDataStreamIndex].setMin(min);
    }

    public void setRangeMappingOn(int pinDataStreamIndex, boolean rangeMappingOn) {
        pinDataStreams[pinDataStreamIndex].setRangeMappingOn(rangeMappingOn);
    }

    public void setValue(int pinDataStreamIndex, float value) {
        // An out-of-range index is ignored silently instead of throwing.
        if (pinDataStreamIndex >= pinDataStreams.length) {
            return;
        }
        pinDataStreams[pinDataStreamIndex].setValue(value);
    }


    @Override
    public void setValue(int targetId, PinType type, int pin, String value, boolean isPWM) {
        // Values are routed only by pin type and index; the cross-type PWM checks run for a stream
        // only when its direct match fails. Example: two streams both bound to DIGITAL pin 5 both
        // get the value when not split; in split mode only stream 0 does.
        int len = pinDataStreams.length;
        for (int pinDataStreamIndex = 0; pinDataStreamIndex < len; pinDataStreamIndex++) {
            if (type == getPinType(pinDataStreamIndex)
                    && pin == getPinIndex(pinDataStreamIndex)) {
                onValueReceived(pinDataStreamIndex, value);
                if (isSplit()) {
                    //in split mode only the first matching stream receives the value
                    break;
                }
            } else if (isPWM) {
                WidgetType widgetType = this.getType();
                if (widgetType.isDigitalPWMAsAnalogSupported() && type == PinType.ANALOG) {
                    if (PinType.DIGITAL == getPinType(pinDataStreamIndex)
                            && pin == getPinIndex(pinDataStreamIndex)
                            && isPwmMode(pinDataStreamIndex)) {
                        onValueReceived(pinDataStreamIndex, value);
                        if (isSplit()) {
                            //in split mode only the first matching stream receives the value
                            break;
                        }
                    }
                } else if (widgetType.isAnalogAsDigitalSupported() && type == PinType.DIGITAL) {
                    if (PinType.ANALOG == getPinType(pinDataStreamIndex)
                            && pin == getPinIndex(pinDataStreamIndex)) {
                        onValueReceived(pinDataStreamIndex, value);
                        if (isSplit()) {
                            //in split mode only the first matching stream receives the value
                            break;
                        }
                    }
                }
            }
        }
    }

    public void setValue(int pinDataStreamIndex, String value) {
        // An index past the end is ignored, which lets routing and subclasses call this without
        // checking the length first.
        if (pinDataStreamIndex >= pinDataStreams.length) {
            return;
        }

        pinDataStreams[pinDataStreamIndex].setValue(value);
    }

    @Override
    public String toString() {
        // Appends the stream array and the constructor-time count to the base description.
        return super.toString() + "\nMultiPinWidget{"
                + "pinDataStreams=" + Arrays.toString(pinDataStreams)
                + ", pinDataStreamsCount=" + pinDataStreamsCount
                + '}';
    }
}
