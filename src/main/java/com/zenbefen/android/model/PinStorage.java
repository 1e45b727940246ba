/*
 * A string-keyed map of stored objects; the helpers build each key from the pin type's code
 * followed by the pin index, so the pin type must not be null.
 */
package com.zenbefen.android.model;

import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.widget.OnePinWidget;

import java.util.HashMap;

public class PinStorage extends HashMap<String, Object> {

    static String getDevicePinStorageKey(int pin, PinType pinType) {
        return "" + pinType.code + pin;
    }

    static String getDevicePinStorageKey(PinDataStream dataStream) {
        return getDevicePinStorageKey(dataStream.getPinIndex(), dataStream.getPinType());
    }

    static String getDevicePinStorageKey(OnePinWidget w) {
        return getDevicePinStorageKey(w.getPinIndex(), w.getPinType());
    }

}
