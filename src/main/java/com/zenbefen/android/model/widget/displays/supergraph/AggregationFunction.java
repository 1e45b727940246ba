/*
 * Aggregation functions for graph data, with averaging as the only one.
 */
package com.zenbefen.android.model.widget.displays.supergraph;

public enum AggregationFunction {
    AVG
}
