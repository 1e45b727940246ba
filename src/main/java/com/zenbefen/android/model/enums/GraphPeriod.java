/*
 * Each chart period pairs a tag with a granularity and a step count, so its span is count times
 * the granularity's scale; it also picks the date pattern used for axis labels.
 */
package com.zenbefen.android.model.enums;

public enum GraphPeriod {
    /**
     * LIVE covers 60 one-second steps, which is 60,000 ms; SIX_HOURS covers 360 one-minute steps,
     * which is six hours.
     */
    LIVE("live", GraphGranularityType.SECOND, 60, 0),
    ONE_HOUR("1h", GraphGranularityType.MINUTE, 60, 0),
    SIX_HOURS("6h", GraphGranularityType.MINUTE, 6 * 60, 0),
    DAY("1d", GraphGranularityType.HOURLY, 24, 0),
    WEEK("1w", GraphGranularityType.DAILY, 7, 7),
    WEEK_HOURLY("1w_hourly", GraphGranularityType.HOURLY, 7 * 24, 7),
    MONTH("1m", GraphGranularityType.DAILY, 30, 0),
    THREE_MONTHS("3m", GraphGranularityType.DAILY, 3 * 30, 0);

    public final String tag;
    public final GraphGranularityType granularity;
    public final int count;
    private final int labelsCount;

    GraphPeriod(String tag, GraphGranularityType granularity, int count, int labelsCount) {
        this.tag = tag;
        this.granularity = granularity;
        this.count = count;
        this.labelsCount = labelsCount;
    }

    public int getLabelsCount() {
        return labelsCount;
    }

    public String getShortTimeFormat(boolean is24Format) {
        switch (granularity) {
            case SECOND:
                return is24Format ? "HH:mm:ss" : "h:mm:ss a";
            case MINUTE:
            case HOURLY:
                // WEEK_HOURLY is hourly but spans seven days, so it shows weekday names instead of
                // clock times.
                return this == WEEK_HOURLY ? "EEE" : is24Format ? "HH:mm" : "h:mm a";
            default:
                return this == WEEK ? "EEE" : "d MMM";
        }
    }
}
