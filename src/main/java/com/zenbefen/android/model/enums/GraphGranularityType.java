/*
 * Each step size carries its length in milliseconds in scale, for example 3,600,000 for HOURLY,
 * along with a display label.
 */
package com.zenbefen.android.model.enums;

public enum GraphGranularityType {
    SECOND(1000L, "Minute"),
    MINUTE(60 * 1000L, "5 Minutes"),
    HOURLY(60 * 60 * 1000L, "Hourly"),
    DAILY(24 * 60 * 60 * 1000L, "Daily");

    public final long scale;
    private final String label;

    GraphGranularityType(long scale, String label) {
        this.scale = scale;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
