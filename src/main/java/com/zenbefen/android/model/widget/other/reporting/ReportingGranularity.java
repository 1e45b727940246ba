package com.zenbefen.android.model.widget.other.reporting;

import com.zenbefen.android.model.enums.GraphGranularityType;

/**
 * Reporting granularity types enum class
 * Granularity type with null value might be used to get raw data or data without aggregation.
 */
public enum ReportingGranularity {

    /**
     * A null granularity stands for raw, unaggregated data, labelled "Raw".
     */
    RAW_DATA(null),
    /**
     * Apart from raw data, each label comes from the mapped graph granularity, not from this
     * constant's own name.
     */
    MINUTE(GraphGranularityType.SECOND),
    FIVE_MINUTE(GraphGranularityType.MINUTE),
    HOURLY(GraphGranularityType.HOURLY),
    DAILY(GraphGranularityType.DAILY);

    private final GraphGranularityType granularity;

    ReportingGranularity(GraphGranularityType graphGranularityType) {
        this.granularity = graphGranularityType;
    }

    public String getLabel() {
        if (granularity == null) {
            return "Raw";
        }
        return this.granularity.getLabel();
    }
}
