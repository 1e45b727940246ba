/*
 * Wheel adapter for String items whose formatter hands each value back unchanged through
 * formatValue; the constructor adds no items, so the list starts empty.
 */
package cc.zenbefen.widget.picker;

import cc.zenbefen.widget.wheel.WheelAdapter;

public class StringWheelAdapter extends WheelAdapter<String> {

    public StringWheelAdapter() {
        super(new ValueFormatter<String>() {
            @Override
            public String format(String value) {
                return formatValue(value);
            }

            protected String formatValue(String value) {
                return value;
            }
        });
    }

}
