/*
 * Holds a widget of a type this code does not handle as such, keeping its data as raw JSON
 * elements in a map keyed by property name. Setting x, y or the pin index also writes the matching
 * JSON entry, so the map tracks those changes. Like its base, it never matches a pin query and
 * ignores incoming values.
 */
package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.PinDataStream;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;

public class NotSupportedWidget extends NoPinWidget {
    private PinDataStream[] pins;
    /**
     * Raw property values keyed by name. addValue overwrites any existing entry with the same key.
     */
    private HashMap<String, JsonElement> values = new HashMap<>();
    /**
     * Transient, so it is left out of serialization; the shown code never assigns it, so getUiPin
     * returns null unless something else sets it.
     */
    private transient Pin uiPin;

    private int dataStreamId;
    private int pin;
    private PinType pinType;

    public void addValue(String key, JsonElement value) {
        values.put(key, value);
    }

    public PinDataStream[] getPins() {
        return pins;
    }

    public Pin getUiPin() {
        return uiPin;
    }

    public HashMap<String, JsonElement> getValues() {
        return values;
    }

    @Override
    public boolean isSame(int targetId, PinType pinType, int pin, boolean isPWM) {
        return false;
    }

    public void setIndex(int index) {
        // The index goes only into the map under "pin"; the pin field itself is not changed.
        values.put("pin", new JsonPrimitive(index));
    }

    @Override
    public void setType(WidgetType type) {
        super.setType(type);
    }

    @Override
    public void setValue(int targetId, PinType type, int pin, String value, boolean isPWM) {
    }

    @Override
    public void setX(int x) {
        super.setX(x);
        // The base position and the map entry are both updated, so reading the map gives the new
        // x.
        values.put("x", new JsonPrimitive(x));
    }

    @Override
    public void setY(int y) {
        super.setY(y);
        // Kept in step with the map for the same reason as setX.
        values.put("y", new JsonPrimitive(y));
    }
}
