/*
 * Supplies a wheel with two Boolean items, true then false, through a formatter that shows true as
 * "AM" and false as "PM".
 */
package cc.zenbefen.widget.picker;

import cc.zenbefen.widget.wheel.WheelAdapter;

public final class AmPmWheelAdapter extends WheelAdapter<Boolean> {

    public AmPmWheelAdapter() {
        super(new WheelAdapter.ValueFormatter<Boolean>() {
            @Override
            public String format(Boolean value) {
                if (value) {
                    return "AM";
                } else {
                    return "PM";
                }
            }
        });
        addItem(true);
        addItem(false);
    }

}
