package cc.zenbefen.shell.widget.timeline;

import android.util.SparseIntArray;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zenbefen.android.model.device.LogEvent;

/**
 * Simple implementation of SpanSizeLookup that defines the amount of columns per item.
 */
public final class TimelineSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final SparseIntArray spanSizes = new SparseIntArray();
    private final SparseIntArray spanIndexes = new SparseIntArray();
    private final SparseIntArray groupIndexes = new SparseIntArray();
    private int groupCount = 0;

    public TimelineSpanSizeLookup() {
        super();
    }

    /**
     * Returns the span index stored by computeLayout, or spanCount for a position it has not seen.
     */
    @Override
    public int getSpanIndex(int position, int spanCount) {
        return spanIndexes.get(position, spanCount);
    }

    /**
     * Returns 0 for positions not yet computed.
     */
    @Override
    public int getSpanSize(int position) {
        return spanSizes.get(position);
    }

    /**
     * A group here means a grid row, counted from 0.
     */
    public int getGroupIndex(int position) {
        return groupIndexes.get(position);
    }

    public int getGroupCount() {
        return groupCount;
    }

    /**
     * Must be rerun whenever the adapter's rows or the span count change. Headers, the footer and
     * events whose description has 100 or more characters fill a whole row and push the next item
     * to a new one. Example with spanCount 2: header, two short events and footer land in rows 0,
     * 1, 1, 2, and groupCount becomes 3.
     */
    public void computeLayout(TimelineAdapter adapter, int spanCount) {
        int groupIndex = 0;
        int spanIndex = 0;
        int spanSize;

        int count = adapter.getItemCount();
        for (int index = 0; index < count; index++) {
            if (spanIndex == spanCount) {
                spanIndex = 0;
                groupIndex++;
            }

            int type = adapter.getItemViewType(index);
            if (type == TimelineAdapter.ITEM_TYPE_HEADER || type == TimelineAdapter.ITEM_TYPE_FOOTER) {
                spanSize = spanCount;
                if (spanIndex > 0) {
                    groupIndex++;
                }
                spanIndex = 0;

                spanSizes.put(index, spanSize);
                spanIndexes.put(index, spanIndex);
                groupIndexes.put(index, groupIndex);

                spanIndex = spanCount;
            } else {
                LogEvent event = adapter.getEvent(index);
                // events with a long description take the whole row
                if (event != null && event.getDescription() != null && event.getDescription().length() >= 100) {
                    spanSize = spanCount;
                    if (spanIndex > 0) {
                        groupIndex++;
                    }
                    spanIndex = 0;

                    spanSizes.put(index, spanSize);
                    spanIndexes.put(index, spanIndex);
                    groupIndexes.put(index, groupIndex);

                    spanIndex = spanCount;
                } else {
                    spanSize = 1;

                    spanSizes.put(index, spanSize);
                    spanIndexes.put(index, spanIndex);
                    groupIndexes.put(index, groupIndex);

                    spanIndex += spanSize;
                }
            }
        }

        // groupCount is the number of rows, and 0 for an empty adapter.
        this.groupCount = count > 0 ? groupIndex + 1 : 0;
    }

}
