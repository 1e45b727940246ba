/*
 * Extends a label with a data stream and an aggregation function (average by default), serialized
 * under the JSON keys "dataStream" and "aggregationFunctionType".
 */
package com.zenbefen.android.model.widget.devicetiles.groups;

import com.zenbefen.android.model.PinDataStream;
import com.zenbefen.android.model.widget.devicetiles.Label;
import com.zenbefen.android.model.widget.displays.supergraph.AggregationFunction;
import com.google.gson.annotations.SerializedName;

/**
 * Label inside Group, like in SwitchWith3Labels
 */
public final class GroupLabel extends Label {

    @SerializedName("dataStream")
    private PinDataStream pin;
    @SerializedName("aggregationFunctionType")
    private AggregationFunction aggregation;

    public GroupLabel() {
        this.pin = new PinDataStream();
        this.aggregation = AggregationFunction.AVG;
    }

    /**
     * Base fields are always copied, but pin and aggregation are copied only when src is also a
     * GroupLabel; otherwise they keep their current values. The pin is filled in place, so
     * references obtained from getPin stay valid.
     */
    @Override
    public void copy(Label src) {
        super.copy(src);

        if (!(src instanceof GroupLabel)) {
            return;
        }

        GroupLabel srcLabel = (GroupLabel) src;
        this.pin.copy(srcLabel.pin);
        this.aggregation = srcLabel.aggregation;
    }

    public AggregationFunction getAggregation() {
        return aggregation;
    }

    public PinDataStream getPin() {
        return pin;
    }

    public void setAggregation(AggregationFunction aggregation) {
        this.aggregation = aggregation;
    }

}
