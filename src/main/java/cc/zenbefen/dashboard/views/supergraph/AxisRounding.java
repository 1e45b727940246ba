/*
 * Snaps chart axis bounds to numbers whose last kept digit is 0 or 5, either upward or downward.
 * Magnitudes below 10 are scaled by a power of ten into [0, 10), snapped by roundOneDigit and
 * scaled back. Larger magnitudes keep their leading digits and pass the rest down the chain
 * roundFourDigits, roundThreeDigits, roundTwoDigits, roundOneDigit, so only the units digit is
 * snapped. Negative values are handled by rounding the magnitude the other way.
 */
package cc.zenbefen.dashboard.views.supergraph;

/**
 * Rounds values to nice numbers to have a nice axis reference.
 **/
final class AxisRounding {

    /**
     * Gives the nice value at or above value, e.g. 37 gives 40 and -37 gives -35.
     */
    static float roundUp(double value) {
        return round(value, true);
    }

    /**
     * Gives the nice value at or below value, e.g. 37 gives 35 and -37 gives -40.
     */
    static float roundDown(double value) {
        return round(value, false);
    }

    //Takes arbitrary number base sign, and rounds it to nice number
    private static float round(double value, boolean roundUp) {
        float abs;
        abs = (float) Math.abs(value);
        // Flipping the direction for negatives keeps rounding up toward positive infinity: -37 up
        // rounds the magnitude 37 down to 35.
        boolean negative = value < 0;
        if (negative) {
            roundUp = !roundUp;
        }

        float result;
        // Worked band: 0.0234 falls under 0.1, is scaled to 2.34, rounds up to 5 and returns 0.05.
        if (abs < 0.0001d) {
            result = roundOneDigit(abs * 100000, roundUp) / 100000;
        } else if (abs < 0.001d) {
            result = roundOneDigit(abs * 10000, roundUp) / 10000;
        } else if (abs < 0.01d) {
            result = roundOneDigit(abs * 1000, roundUp) / 1000;
        } else if (abs < 0.1d) {
            result = roundOneDigit(abs * 100, roundUp) / 100;
        } else if (abs < 1) {
            result = roundOneDigit(abs * 10, roundUp) / 10;
        } else if (abs < 10) {
            result = roundOneDigit(abs, roundUp);
        } else if (abs < 100) {
            result = roundTwoDigits(abs, roundUp);
        } else if (abs < 1000) {
            result = roundThreeDigits(abs, roundUp);
        } else if (abs < 10000) {
            result = roundFourDigits(abs, roundUp);
        } else {
            // The cast happens before the division, so this counts whole 10000s; 12345 up keeps
            // 10000 and sends 2345 down the chain, giving 12350.
            int thousands = (int) abs / 10000;
            float otherpart = abs % 10000;
            result = thousands * 10000 + roundFourDigits(otherpart, roundUp);
        }
        return negative ? -result : result;
    }

    /**
     * Up gives 0 only for 0, 5 below 5, else 10; down gives 5 above 5, else 0. A 10 carries into
     * the caller's kept part, e.g. 37 up becomes 30 + 10.
     */
    private static float roundOneDigit(float abs, boolean roundUp) {
        if (abs < 0) {
            throw new IllegalArgumentException("abs should be >= 0");
        }
        if (abs >= 10) {
            throw new IllegalArgumentException("abs should be < 10");
        }
        if (roundUp) {
            if (abs == 0) {
                return 0;
            } else if (abs < 5) {
                return 5;
            } else {
                return 10;
            }
        } else {
            if (abs > 5) {
                return 5;
            } else {
                return 0;
            }
        }
    }

    private static float roundTwoDigits(float abs, boolean roundUp) {
        if (abs < 0) {
            throw new IllegalArgumentException("abs should be >= 0");
        }
        if (abs >= 100) {
            throw new IllegalArgumentException("abs should be < 100");
        }
        int tens = (int) abs / 10;
        // The remainder keeps any fraction, so 37.2 passes 7.2 to roundOneDigit.
        float otherpart = abs % 10;
        float roundedOtherPart = roundOneDigit(otherpart, roundUp);
        return tens * 10 + roundedOtherPart;
    }

    private static float roundThreeDigits(float abs, boolean roundUp) {
        if (abs < 0) {
            throw new IllegalArgumentException("abs should be >= 0");
        }
        if (abs >= 1000) {
            throw new IllegalArgumentException("abs should be < 1000");
        }
        int hundreds = (int) abs / 100;
        float otherpart = abs % 100;
        float roundedOtherPart = roundTwoDigits(otherpart, roundUp);
        return hundreds * 100 + roundedOtherPart;
    }

    private static float roundFourDigits(float abs, boolean roundUp) {
        if (abs < 0) {
            throw new IllegalArgumentException("abs should be >= 0");
        }
        if (abs >= 10000) {
            throw new IllegalArgumentException("abs should be < 1000");
        }
        int thousands = (int) abs / 1000;
        float otherpart = abs % 1000;
        float roundedOtherPart = roundThreeDigits(otherpart, roundUp);
        return thousands * 1000 + roundedOtherPart;
    }

}
