/*
 * Scale factors for widget text; getLargeHeightFactor divides by LARGE's 1.0, so SMALL yields 0.6
 * and AUTO matches LARGE.
 */
package com.zenbefen.android.model.enums;

public enum FontSize {
    AUTO(1.0f),
    SMALL(0.6f),
    MEDIUM(0.8f),
    LARGE(1.0f);

    private final float factor;

    FontSize(float factor) {
        this.factor = factor;
    }

    public float getFactor() {
        return factor;
    }

    public float getLargeHeightFactor() {
        return factor / LARGE.factor;
    }
}
