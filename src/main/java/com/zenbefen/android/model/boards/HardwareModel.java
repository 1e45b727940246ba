/*
 * Holds one board's capabilities taken from a parsed Board: its name, its pins, the operations
 * allowed on digital, analog and virtual pins, and its PWM and analog value ranges. setBoard
 * copies these from the board's pin mappings, both in the constructor and when BoardsLoader.reload
 * fills an existing model again. The getPin overloads then find pins by index and type, either in
 * this model or in a list the caller passes. equals and hashCode depend on the name alone.
 */
package com.zenbefen.android.model.boards;

import android.text.TextUtils;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.PinDataStream;
import com.zenbefen.android.model.boards.json.Board;
import com.zenbefen.android.model.boards.json.PinMappings;
import com.zenbefen.android.model.boards.json.PinsGroup;
import com.zenbefen.android.model.boards.json.PwmGroup;
import com.zenbefen.android.model.boards.json.VirtualGroup;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.widget.MultiPinWidget;
import com.zenbefen.android.model.widget.OnePinWidget;

import java.util.LinkedList;
import java.util.List;

public final class HardwareModel {

    public static final String BOARD_ZENBEFEN = "SparkFun Zenbefen Board";
    public static final String BOARD_GENERIC = "Generic Board";

    public static final String[] DYNAMIC_PROVISIONING_SUPPORTED_BOARDS = {
            "ESP32 Dev Board",
            "ESP8266",
            "NodeMCU",
            "SparkFun Zenbefen Board",
            "SparkFun ESP8266 Thing",
            "WeMos D1",
            "WeMos D1 mini",
            "Generic Board",
            "TI CC3200-LaunchXL"
    };

    public static final int VIRTUAL_MIN = -9999;
    public static final int VIRTUAL_MAX = 9999;

    /**
     * Stays null until a Board with a non-null map is applied. getPin and getPins both handle that
     * null.
     */
    private Pin[] pins;
    /**
     * Each ops array is null when the board lacks that group, and isOperationSupported then
     * answers false for every operation of that pin type.
     */
    private String[] virtualOps;
    private String[] analogOps;
    private String[] digitalOps;
    private int arMin;
    private int arMax;
    private int pwmMin;
    private int pwmMax;

    private String name;
    private String fileName;

    public HardwareModel(Board board) {
        setBoard(board);
    }

    /**
     * The name match ignores case, so "generic board" finds "Generic Board". Returns the first
     * match in list order, or null.
     */
    public static HardwareModel findModel(List<HardwareModel> list, String boardType) {
        for (HardwareModel hardwareModel : list) {
            if (hardwareModel.getName().equalsIgnoreCase(boardType)) {
                return hardwareModel;
            }
        }
        return null;
    }

    /**
     * A linear scan that must match both index and type, so digital pin 3 and virtual pin 3 are
     * different pins. Returns the first hit or null.
     */
    public static Pin getPin(int pinId, PinType pinType, List<Pin> pins) {
        for (Pin pin : pins) {
            if (pin.getIndex() == pinId && pinType == pin.getType()) {
                return pin;
            }
        }
        return null;
    }

    public static Pin getPin(PinDataStream pdstream, List<Pin> pins) {
        return getPin(pdstream.getPinIndex(), pdstream.getPinType(), pins);
    }

    public static Pin getPin(MultiPinWidget pinWidget, int index, List<Pin> pins) {
        return getPin(pinWidget.getPinIndex(index), pinWidget.getPinType(index), pins);
    }

    public static Pin getPin(OnePinWidget pinWidget, List<Pin> pins) {
        return getPin(pinWidget.getPinIndex(), pinWidget.getPinType(), pins);
    }

    /**
     * A case-sensitive prefix test on the device's board type. A null board type gives false.
     */
    public static boolean isSparkfunHardware(Device device) {
        String boardType = device.getBoardType();
        return boardType != null && boardType.startsWith("SparkFun");
    }

    public static boolean isSparkfunHardware(String boardType) {
        return boardType != null && boardType.startsWith("SparkFun");
    }

    /**
     * Compares names case-sensitively, unlike the case-insensitive findModel. hashCode below
     * hashes the same field, so the two stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HardwareModel that = (HardwareModel) o;
        if (!name.equals(that.name)) {
            return false;
        }

        return true;
    }

    public int getArMax() {
        return arMax;
    }

    public int getArMin() {
        return arMin;
    }

    String getFileName() {
        return fileName;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null when no map has been applied yet, as well as when no pin matches.
     */
    public Pin getPin(int pinId, PinType pinType) {
        if (pins == null) {
            return null;
        }
        for (Pin pin : pins) {
            if (pin.getIndex() == pinId && pinType == pin.getType()) {
                return pin;
            }
        }
        return null;
    }

    public Pin getPin(PinDataStream pdstream) {
        return getPin(pdstream.getPinIndex(), pdstream.getPinType());
    }

    public Pin getPin(MultiPinWidget pinWidget, int index) {
        return getPin(pinWidget.getPinIndex(index), pinWidget.getPinType(index));
    }

    public Pin getPin(OnePinWidget pinWidget) {
        return getPin(pinWidget.getPinIndex(), pinWidget.getPinType());
    }

    public Pin[] getPins() {
        return pins;
    }

    /**
     * Always returns an array, which is empty when pins is unset or no pin has that type.
     */
    public Pin[] getPins(PinType pinType) {
        LinkedList<Pin> list = new LinkedList<>();

        if (pins != null) {
            for (Pin pin : pins) {
                if (pin.getType() == pinType) {
                    list.add(pin);
                }
            }
        }

        return list.toArray(new Pin[list.size()]);
    }

    public int getPwmMax() {
        return pwmMax;
    }

    public int getPwmMin() {
        return pwmMin;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    /**
     * TextUtils.equals also matches null against null. A null ops array gives false, and so does
     * any type other than ANALOG, DIGITAL or VIRTUAL.
     */
    public boolean isOperationSupported(PinType type, String operationStr) {
        switch (type) {
            case ANALOG:
                if (analogOps != null) {
                    for (String op : analogOps) {
                        if (TextUtils.equals(op, operationStr)) {
                            return true;
                        }
                    }
                }
                return false;
            case DIGITAL:
                if (digitalOps != null) {
                    for (String op : digitalOps) {
                        if (TextUtils.equals(op, operationStr)) {
                            return true;
                        }
                    }
                }
                return false;
            case VIRTUAL:
                if (virtualOps != null) {
                    for (String op : virtualOps) {
                        if (TextUtils.equals(op, operationStr)) {
                            return true;
                        }
                    }
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * The name is always overwritten. Everything else changes only when the board has a map;
     * without one, pins, ops and ranges keep their earlier values, which are null and zero on a
     * new model. With a map, each ops field is replaced and becomes null if its group is missing.
     */
    void setBoard(Board board) {
        this.name = board.name;

        PinMappings mappings = board.map;
        if (mappings != null) {
            this.pins = mappings.preparePins().toArray(new Pin[0]);
            PwmGroup pwm = mappings.pwm;
            this.pwmMin = pwm != null ? pwm.getMin() : 0;
            // With no PWM group the range defaults to 0..0xFF, that is 0 to 255.
            this.pwmMax = pwm != null ? pwm.getMax() : 0xFF;
            this.arMin = mappings.getAnalogMin();
            this.arMax = mappings.getAnalogMax();

            PinsGroup digital = mappings.digital;
            this.digitalOps = digital != null ? digital.ops : null;
            PinsGroup analog = mappings.analog;
            this.analogOps = analog != null ? analog.ops : null;
            VirtualGroup virtual = mappings.virtual;
            this.virtualOps = virtual != null ? virtual.ops : null;
        }
    }

    void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        return "HardwareModel{" +
                "name='" + name + '\'' +
                '}';
    }

}
