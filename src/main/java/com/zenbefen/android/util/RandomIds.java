/*
 * Draws random ints from one shared SecureRandom, with each public method naming a fixed half-open
 * range.
 */
package com.zenbefen.android.util;

import java.security.SecureRandom;
import java.util.Random;

public final class RandomIds {

    private static final Random RANDOM = new SecureRandom();

    public static int nextRandomId() {
        return nextInRange(0, 100000);
    }

    public static int nextRandomRangeId() {
        return nextInRange(100000, 200000);
    }

    public static int nextRandomCode() {
        return nextInRange(0, 100000);
    }

    public static int nextRandomToken() {
        return nextInRange(0, 100000);
    }

    public static int nextNonNegativeInt() {
        return nextInRange(0, Integer.MAX_VALUE);
    }

    /**
     * Returns a value in [min, max), because nextInt excludes its bound. So nextRandomRangeId
     * yields 100000 to 199999 and nextNonNegativeInt never returns Integer.MAX_VALUE; max must
     * exceed min.
     */
    private static int nextInRange(int min, int max) {
        final Random mRandom = RANDOM;
        return min + mRandom.nextInt((max - min));
    }

    public static int nextRandomNumber() {
        return nextInRange(0, 100000);
    }

}
