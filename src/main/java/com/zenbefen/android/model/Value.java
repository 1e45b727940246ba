/*
 * Parses a value received for a pin into a tagged form: null, long, float or string, with the raw
 * text kept in body. obtain takes an instance from a shared concurrent queue when one is there, or
 * creates one, then init fills it. Virtual pins accept integers, decimals or free text, while
 * other pin types accept only integers and treat anything else as null. release resets the
 * instance to the null state.
 */
package com.zenbefen.android.model;

import android.text.TextUtils;

import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.util.ParseUtils;
import com.zenbefen.android.util.ValueFormatter;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Pattern;

public final class Value {

    /**
     * Tags stored in type that tell which of the value fields holds meaningful data.
     */
    private static final int STRING = 0;
    private static final int LONG = 1;
    private static final int FLOAT = 2;
    private static final int NULL = 3;
    private static final AbstractQueue<Value> values = new ConcurrentLinkedQueue<>();
    /**
     * Matches an optional minus sign followed by digits only, such as "-42", but not "4.2" or
     * "1,000".
     */
    private static final Pattern PATTERN_LONG = Pattern.compile("-?[0-9]+");
    private String body;
    private String valueString;
    private float valueFloat;
    private long valueLong;
    private int type;

    public static Value obtain(float value) {
        Value val = values.poll();
        if (val == null) {
            val = new Value();
        }
        val.init(value);
        return val;
    }

    public static Value obtain(String value, PinType pinType) {
        Value val = values.poll();
        if (val == null) {
            val = new Value();
        }
        val.init(value, pinType);
        return val;
    }

    private void init(float value) {
        this.valueFloat = value;
        // The cast truncates toward zero: 2.7 becomes 2 and -2.7 becomes -2.
        this.valueLong = (long) value;
        this.type = FLOAT;
        this.body = ValueFormatter.getValueFormat().format(value);
    }

    private void init(String str, PinType pinType) {
        this.body = str;

        if (str == null || TextUtils.isEmpty(str)) {
            type = NULL;
        } else if (pinType == PinType.VIRTUAL) {
            // Example: "-42" becomes LONG -42 with float -42.0. An all-digit string too large for
            // a long still matches the pattern, fails parseLong and ends up as LONG 0.
            if (PATTERN_LONG.matcher(str).matches()) {
                type = LONG;
                try {
                    valueLong = Long.parseLong(str);
                } catch (NumberFormatException e) {
                    valueLong = 0;
                }
                valueFloat = valueLong;
            } else {
                try {
                    // Example: "3.5" becomes FLOAT 3.5 with long 3. Text that fails to parse, such
                    // as "abc", falls through to STRING.
                    valueFloat = ParseUtils.parseFloatStripCommas(str);
                    type = FLOAT;
                    valueLong = (long) valueFloat;
                    return;
                } catch (NumberFormatException nfe) {
                    //not a number, keep it as a string
                }
                type = STRING;
                valueString = str;
            }
        } else {
            if (PATTERN_LONG.matcher(str).matches()) {
                type = LONG;
                try {
                    valueLong = Long.parseLong(str);
                } catch (NumberFormatException e) {
                    valueLong = 0;
                }
                valueFloat = valueLong;
            } else {
                // For non-virtual pins, any non-integer text, for example "1.5", is tagged NULL,
                // though body still holds the original text.
                type = NULL;
            }
        }
    }

    public String getBody() {
        return body;
    }

    public boolean isNull() {
        return type == NULL;
    }

    public boolean isString() {
        return type == STRING;
    }

    public boolean isLong() {
        return type == LONG;
    }

    public boolean isFloat() {
        return type == FLOAT;
    }

    public float getFloat() {
        return valueFloat;
    }

    public long getLong() {
        return valueLong;
    }

    public String getString() {
        return valueString;
    }

    @Override
    public String toString() {
        if (isNull()) {
            return "";
        } else if (isLong()) {
            return String.valueOf(valueLong);
        } else if (isFloat()) {
            // Floats are formatted with the pattern "0.##". Strings fall through to valueString.
            return ValueFormatter.createPatternFormat("0.##").format(valueFloat);
        }

        return valueString;
    }

    public void release() {
        this.type = NULL;
        this.valueLong = 0;
        this.valueFloat = 0;
        this.valueString = null;
        this.body = null;
    }
}
