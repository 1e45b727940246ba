/*
 * Base for widgets bound to a single pin on one target, holding the pin index, pin type, PWM flag,
 * data stream id and the last received value as a string. A pin counts as bound only when the
 * index is 0 or more and the type is not null. setPin with an empty Pin falls back to reset, which
 * also clears the value. isSame matches a pin query directly or, with PWM, across analog and
 * digital, while the routed setValue stores whatever it receives.
 */
package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.util.ValueFormatter;
import com.google.gson.annotations.SerializedName;

/**
 * One Pin widget
 *
 */
public abstract class OnePinWidget extends TargetWidget {

    /**
     * Written to JSON under the key "pin". The value -1 means unbound.
     */
    @SerializedName("pin")
    private int pinIndex = -1;
    private PinType pinType;
    private boolean pwmMode;

    private int dataStreamId = 0;

    /**
     * The last received value as text; null until set and after clear or reset.
     */
    private String value;

    protected OnePinWidget() {
    }

    public OnePinWidget(WidgetType type) {
        super(type);
    }

    @Override
    public void clear() {
        // Drops only the value and keeps the pin binding.
        this.value = null;
    }

    @Override
    public void fullCopy(Widget widget) {
        super.fullCopy(widget);
        // Copies the data stream id and the pin binding but not the received value.
        if (widget instanceof OnePinWidget) {
            OnePinWidget widgetImpl = (OnePinWidget) widget;
            this.dataStreamId = widgetImpl.dataStreamId;
            this.pinIndex = widgetImpl.pinIndex;
            this.pinType = widgetImpl.pinType;
            this.pwmMode = widgetImpl.pwmMode;
        }
    }

    public int getDataStreamId() {
        return dataStreamId;
    }

    public int getPinIndex() {
        return pinIndex;
    }

    public PinType getPinType() {
        return pinType;
    }

    public String getValue() {
        return value;
    }

    /**
     * Left empty here; RangedOnePinWidget fills it to set defaults from the hardware model.
     */
    @Override
    public void initTargetModel(HardwareModel hardModel) {

    }

    @Override
    public boolean isActive() {
        return isPinNotEmpty();
    }

    @Override
    public boolean isChanged(Project project) {
        // Any bound pin is treated as a change, before the base class is asked.
        if (isPinNotEmpty()) {
            return true;
        }
        return super.isChanged(project);
    }

    public boolean isPinEmpty() {
        return pinIndex < 0 || pinType == null;
    }

    public boolean isPinNotEmpty() {
        return pinIndex >= 0 && pinType != null;
    }

    public boolean isPwmMode() {
        return pwmMode;
    }

    /**
     * Used for support of PWM =>analog, analog <=> digital
     */
    @Override
    public boolean isSame(int targetId, PinType pinType, int pin, boolean isPWM) {
        // When isPinTransparent() is true, the widget never claims a pin.
        if (isPinTransparent()) {
            return false;
        }
        if (this.getTargetId() != targetId) {
            return false;
        }

        if (this.pinType == pinType && this.pinIndex == pin) {
            return true;
        }

        // Cross-matching applies only to PWM queries. An ANALOG query matches this pin when it is
        // DIGITAL, has the same index and is in PWM mode, if the type supports it. A DIGITAL query
        // matches when this pin is ANALOG with the same index. Example: the query (ANALOG, 9,
        // true) matches DIGITAL 9 only if pwmMode is set.
        if (isPWM) {
            WidgetType widgetType = this.getType();
            if (widgetType.isDigitalPWMAsAnalogSupported() && pinType == PinType.ANALOG) {
                return this.pinType == PinType.DIGITAL && this.pinIndex == pin && this.pwmMode;
            } else if (widgetType.isAnalogAsDigitalSupported() && pinType == PinType.DIGITAL) {
                return this.pinType == PinType.ANALOG && this.pinIndex == pin;
            }
        }

        return false;
    }

    public void reset() {
        this.pinIndex = -1;
        this.pinType = null;
        this.pwmMode = false;
        // Unbinding also discards the value, so an unbound widget shows nothing stale.
        this.clear();
    }

    public void setDataStreamId(int dataStreamId) {
        this.dataStreamId = dataStreamId;
    }

    public void setPin(int pinIndex, PinType pinType, boolean pwmMode) {
        this.pinIndex = pinIndex;
        this.pinType = pinType;
        this.pwmMode = pwmMode;
    }

    public void setPin(Pin pin) {
        // A Pin that Pin.isNotEmptyPin rejects unbinds the widget and clears its value, instead of
        // storing partial data.
        if (Pin.isNotEmptyPin(pin)) {
            this.pinIndex = pin.getIndex();
            this.pinType = pin.getType();
            this.pwmMode = pin.isPWM();
        } else {
            reset();
        }
    }

    public void setValue(float value) {
        // Whole values lose their fraction through the int cast, so 3.0f becomes "3" and 2.5f
        // stays "2.5". A whole value beyond the int range is clamped by the cast to
        // Integer.MAX_VALUE or MIN_VALUE.
        if (ValueFormatter.isWhole(value)) {
            setValue(String.valueOf((int) value));
        } else {
            setValue(String.valueOf(value));
        }
    }

    public void setValue(int value) {
        setValue(String.valueOf(value));
    }

    @Override
    public void setValue(int targetId, PinType type, int pin, String value, boolean isPWM) {
        // Stores the value whatever the target, pin type, pin or PWM flag.
        this.value = value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return super.toString() + "\nOnePinWidget{"
                + " pinType=" + pinType
                + ", pinIndex=" + pinIndex
                + '}';
    }
}
