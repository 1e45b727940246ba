/*
 * Describes one board pin by type and index, along with a display name and a PWM flag. Equality
 * and hashing use only the index and type, so pins that differ in name or PWM still compare equal.
 * The list helpers rely on that equality. getTargetPinsByType keeps only the pins that every
 * applicable hardware model offers after filtering, using xor to find the pins to drop. The parcel
 * constructor reads the fields in the same order writeToParcel writes them.
 */
package com.zenbefen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.filter.PinFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class Pin implements Serializable, Parcelable {

    private static final String PIN_EMPTY = "PIN";

    private String name;
    private PinType type;
    private int index;
    private boolean isPWM;

    private Pin() {
    }

    /**
     * The name is the type's code followed by the index digits; for example, index 7 appends "7"
     * to the code.
     */
    public Pin(int index, PinType type) {
        this.name = String.valueOf(type.code) + String.valueOf(index);
        this.index = index;
        this.type = type;
        this.isPWM = false;
    }

    public Pin(String name, int index, PinType type, boolean isPWM) {
        this.name = name;
        this.index = index;
        this.type = type;
        this.isPWM = isPWM;
    }

    public Pin(Pin another) {
        this.name = another.name;
        this.index = another.index;
        this.type = another.type;
        this.isPWM = another.isPWM;
    }

    /**
     * Index -1 and a null type make isEmpty return true for this pin.
     */
    public static Pin createEmptyPin() {
        return new Pin(PIN_EMPTY, -1, null, false);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Pin pin = (Pin) o;

        if (index != pin.index) {
            return false;
        }
        return type == pin.type;
    }

    /**
     * name doens't inclued in hash code calculation.
     */
    @Override
    public int hashCode() {
        int result = index;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    public boolean isPWM() {
        return isPWM;
    }

    public String getName() {
        return name;
    }

    public PinType getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns the first pin with a matching index and type, or null. A null type finds pins that
     * have no type.
     */
    public static Pin find(List<Pin> pins, int pinNumber, PinType type) {
        for (Pin pin : pins) {
            if (pin.getIndex() == pinNumber && type == pin.getType()) {
                return pin;
            }
        }
        return null;
    }

    /**
     * A negative index also counts as empty, while isNotEmptyPin below checks only for null and
     * the type.
     */
    public static boolean isEmpty(Pin pin) {
        return pin == null || pin.getType() == null || pin.getIndex() < 0;
    }

    public static boolean isNotEmptyPin(Pin pin) {
        return pin != null && pin.getType() != null;
    }

    /**
     * For each model, a given widget type with the ANALOG pin type skips the model when the widget
     * supports analog-as-digital but the model does not support "dw" on analog pins. The remaining
     * models' filtered pins are intersected. For example, model A gives D1, D2 and D3 and model B
     * gives D2, D3 and D4, leaving D2 and D3. Whenever the running list is empty, the next model's
     * pins refill it instead of being intersected. pinFilter must not be null.
     */
    public static ArrayList<Pin> getTargetPinsByType(List<HardwareModel> boardModels,
                                                     WidgetType widgetType, PinType pinType,
                                                     PinFilter pinFilter) {
        ArrayList<Pin> oldWidgetPins = new ArrayList<>();
        for (HardwareModel boardModel : boardModels) {
            if (widgetType != null) {
                if (pinType == PinType.ANALOG) {
                    boolean analogAsDigital = widgetType.isAnalogAsDigitalSupported()
                            && !boardModel.isOperationSupported(PinType.ANALOG, "dw");
                    if (analogAsDigital) {
                        continue;
                    }
                }
            }

            List<Pin> modelPins = pinFilter.filter(boardModel.getPins(pinType));

            if (oldWidgetPins.isEmpty()) {
                oldWidgetPins.addAll(modelPins);
            } else {
                List<Pin> nonCompatibleModelPins = xor(oldWidgetPins, modelPins);
                if (!nonCompatibleModelPins.isEmpty()) {
                    oldWidgetPins.removeAll(nonCompatibleModelPins);
                }
            }
        }
        return oldWidgetPins;
    }

    /**
     * Despite the name, this returns only the pins of left that are absent from right, using
     * equals (index and type). It does not compute a symmetric difference.
     */
    public static List<Pin> xor(List<Pin> left, List<Pin> right) {
        List<Pin> tmp = new LinkedList<>();
        for (Pin p : left) {
            if (!right.contains(p)) {
                tmp.add(p);
            }
        }
        return tmp;
    }

    @Override
    public String toString() {
        return "Pin{" +
                "name='" + name + '\'' +
                ", type=" + type +
                ", isPwmMode=" + isPWM +
                '}';
    }

    /**
     * The type travels as an ordinal, with -1 for null, and isPWM as a single byte that is nonzero
     * when true.
     */
    protected Pin(Parcel in) {
        this.name = in.readString();
        this.index = in.readInt();
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : PinType.values()[tmpType];
        this.isPWM = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.index);
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeByte(this.isPWM ? (byte) 1 : (byte) 0);
    }

    /**
     * Android uses this to rebuild pins and pin arrays from a parcel.
     */
    public static final Parcelable.Creator<Pin> CREATOR = new Parcelable.Creator<Pin>() {
        public Pin createFromParcel(Parcel source) {
            return new Pin(source);
        }

        public Pin[] newArray(int size) {
            return new Pin[size];
        }
    };
}
