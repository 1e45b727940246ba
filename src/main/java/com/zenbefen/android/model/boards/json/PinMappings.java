/*
 * Builds one index-sorted list of Pin objects from a board's pin groups. preparePins walks the
 * digital and then the analog name-to-index maps, marking a pin as PWM when its name appears in
 * the pwm group. It then adds one virtual pin for each number in the virtual range and sorts
 * everything with an index comparator. The analog range getters fall back to 0 and 1023 when the
 * board has no analog group.
 */
package com.zenbefen.android.model.boards.json;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.enums.PinType;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PinMappings {

    /**
     * Compares with < and == rather than by subtracting, so a large positive index set against a
     * large negative one cannot overflow and flip the order.
     */
    private static final Comparator<Pin> PIN_COMPARATOR = new Comparator<Pin>() {
        @Override
        public int compare(Pin o1, Pin o2) {
            int index1 = o1.getIndex();
            int index2 = o2.getIndex();
            return index1 < index2 ? -1 : index1 == index2 ? 0 : 1;
        }
    };

    public PinsGroup digital;
    public PinsGroup analog;

    public PwmGroup pwm;

    public VirtualGroup virtual;

    public int getAnalogMin() {
        return analog == null ? 0 : analog.getMin();
    }

    public int getAnalogMax() {
        return analog == null ? 1023 : analog.getMax();
    }

    public List<Pin> preparePins() {
        List<Pin> pins = new LinkedList<>();

        if (digital != null) {
            for (Map.Entry<String, Integer> e : digital.pins.entrySet()) {
                String pinName = e.getKey();
                int pinIndex = e.getValue();
                // A name listed in pwm but missing from both the digital and analog maps adds no
                // pin; it only sets the flag on pins that exist.
                boolean isPwm = pwm != null && pwm.pins.contains(pinName);
                pins.add(createDigital(pinName, pinIndex, isPwm));
            }
        }

        if (analog != null) {
            for (Map.Entry<String, Integer> e : analog.pins.entrySet()) {
                String pinName = e.getKey();
                int pinIndex = e.getValue();
                boolean isPwm = pwm != null && pwm.pins.contains(pinName);
                pins.add(createAnalog(pinName, pinIndex, isPwm));
            }
        }

        if (virtual != null) {
            // The range is inclusive at both ends and needs at least two entries: {0, 3} yields
            // V0, V1, V2 and V3 with indexes 0 to 3, while {5, 2} yields no pins.
            int[] range = virtual.pinsRange;
            for (int i = range[0]; i <= range[1]; i++) {
                pins.add(createVirtual("V" + i, i));
            }
        }

        // Collections.sort is stable, so pins sharing an index keep their insertion order: digital
        // first, then analog, then virtual.
        Collections.sort(pins, PIN_COMPARATOR);
        return pins;
    }

    private static Pin createDigital(String pinName, int pinIndex, boolean isPwm) {
        return new Pin(pinName, pinIndex, PinType.DIGITAL, isPwm);
    }

    private static Pin createAnalog(String pinName, int pinIndex, boolean isPwm) {
        return new Pin(pinName, pinIndex, PinType.ANALOG, isPwm);
    }

    private static Pin createVirtual(String pinName, int pinIndex) {
        return new Pin(pinName, pinIndex, PinType.VIRTUAL, false);
    }

}
