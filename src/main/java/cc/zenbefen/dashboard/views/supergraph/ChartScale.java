/*
 * Keeps each data stream together with its y minimum and maximum, computed once in setStreams from
 * either the live or the history values. These ranges map values linearly onto 0..1 and back.
 * setStreams must run before any lookup, because every other method indexes the two lists it
 * fills, and those indexes follow the order of the streams passed in. formatValue turns a scaled y
 * back into the stream's own units, with its fraction digits and suffix.
 */
package cc.zenbefen.dashboard.views.supergraph;

import com.github.mikephil.charting.highlight.Highlight;
import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.model.widget.displays.supergraph.Value;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps each stream's values onto the chart's common 0..1 height, from the stream's own y range,
 * and back for display.
 */
public class ChartScale {

    private final List<GraphDataStream> streams = new ArrayList<>();
    /**
     * Parallel to streams: entry i holds {min, max} for stream i.
     */
    private final List<float[]> ranges = new ArrayList<>();
    private boolean live;

    void setStreams(List<GraphDataStream> dataStreams, boolean live) {
        this.live = live;
        streams.clear();
        ranges.clear();
        for (GraphDataStream stream : dataStreams) {
            streams.add(stream);
            float min = Float.MAX_VALUE;
            float max = -Float.MAX_VALUE;
            for (Value value : stream.getValues(live)) {
                min = Math.min(min, value.y);
                max = Math.max(max, value.y);
            }
            // A stream with no values leaves min above max; giving it 0..1 keeps the division in
            // scale finite.
            if (min > max) {
                min = 0;
                max = 1;
            } else if (min == max) {
                min -= 1;
                max += 1;
            }
            ranges.add(new float[]{min, max});
        }
    }

    int getStreamCount() {
        return streams.size();
    }

    GraphDataStream getStream(int index) {
        return streams.get(index);
    }

    boolean isLive() {
        return live;
    }

    public float getMinY(int pinIndex) {
        return ranges.get(pinIndex)[0];
    }

    public float getMaxY(int pinIndex) {
        return ranges.get(pinIndex)[1];
    }

    /**
     * Example: with range 10..30, y 20 gives (20 - 10) / 20 = 0.5. Values outside the range land
     * below 0 or above 1.
     */
    public float scale(int pinIndex, float y) {
        float min = getMinY(pinIndex);
        return (y - min) / (getMaxY(pinIndex) - min);
    }

    /**
     * Inverse of scale: 0.5 on range 10..30 gives 10 + 0.5 * 20 = 20.
     */
    public float unscale(int pinIndex, float y) {
        float min = getMinY(pinIndex);
        return min + y * (getMaxY(pinIndex) - min);
    }

    public int getHighlightIndex(Highlight highlight) {
        int index = highlight.getDataSetIndex();
        // Indexes outside the stream list come back as -1 instead of throwing.
        return index >= 0 && index < streams.size() ? index : -1;
    }

    public String formatValue(int position, float y) {
        GraphDataStream stream = streams.get(position);
        // Built fresh on each call. Fraction digits are clamped at 0 so a negative setting still
        // formats, and grouping is off, so 12345 prints with no separators.
        DecimalFormat format = new DecimalFormat();
        format.setMaximumFractionDigits(Math.max(0, stream.getMaximumFractionDigits()));
        format.setGroupingUsed(false);
        String suffix = stream.getSuffix();
        // A null suffix appends nothing, so the result is just the number.
        return format.format(unscale(position, y)) + (suffix == null ? "" : suffix);
    }

    public int getColor(int position, float y) {
        return getDefaultColor(position);
    }

    public int getDefaultColor(int position) {
        return streams.get(position).getColor();
    }

    /**
     * The x argument is not read; only the index is checked, and one out of bounds gives -1.
     */
    public int findIndex(int x, int index) {
        return index >= 0 && index < streams.size() ? index : -1;
    }
}
