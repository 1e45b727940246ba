/*
 * Lists the number-display patterns for decimal values, each giving a DecimalFormat, a count of
 * fraction digits and a matching step size. In DecimalFormat pattern syntax, FRACTION_n shows up
 * to n optional fraction digits while FILL_n always pads to n, so 2.5 shows as 2.5 under
 * FRACTION_2 and 2.50 under FILL_2; both kinds map to the same count and step.
 */
package com.zenbefen.android.model.organization.datatype;

import com.zenbefen.android.util.ValueFormatter;

import java.text.DecimalFormat;

public enum DecimalsFormat {

    /**
     * DoubleValueType parcels these by ordinal, so reordering or inserting constants changes what
     * stored parcels decode to.
     */
    NO_FRACTION("#"),
    FRACTION_1("#.#"),
    FRACTION_2("#.##"),
    FRACTION_3("#.###"),
    FRACTION_4("#.####"),
    FRACTION_5("#.#####"),
    FILL_1("#.0"),
    FILL_2("#.00"),
    FILL_3("#.000"),
    FILL_4("#.0000"),
    FILL_5("#.00000");

    public final String format;

    DecimalsFormat(String format) {
        this.format = format;
    }

    public DecimalFormat getDecimalFormat() {
        return ValueFormatter.createPatternFormat(format);
    }

    public int getDigitsAfterZero() {
        switch (this) {
            case FRACTION_1:
            case FILL_1:
                return 1;
            case FRACTION_2:
            case FILL_2:
                return 2;
            case FRACTION_3:
            case FILL_3:
                return 3;
            case FRACTION_4:
            case FILL_4:
                return 4;
            case FRACTION_5:
            case FILL_5:
                return 5;
            default:
                return 0;
        }
    }

    /**
     * The step is ten to the minus digit count, so FILL_3 gives 0.001; NO_FRACTION falls to the
     * default of 1.
     */
    public float getStep() {
        switch (this) {
            case FRACTION_1:
            case FILL_1:
                return 0.1f;
            case FRACTION_2:
            case FILL_2:
                return 0.01f;
            case FRACTION_3:
            case FILL_3:
                return 0.001f;
            case FRACTION_4:
            case FILL_4:
                return 0.0001f;
            case FRACTION_5:
            case FILL_5:
                return 0.00001f;
            default:
                return 1;
        }
    }

}
