/*
 * Computes each grid cell's outer margins from the row and column that the span lookup assigned,
 * giving cells on the grid's outer edges the wider halfSpacing margin. All offsets stay at zero
 * until a lookup is set. spanCount has to match the adapter's span count for the edge tests to
 * hold.
 */
package cc.zenbefen.shell.widget.timeline;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemDecoration that creates margin to simulate timeline for events.
 */
public class TimelineItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int halfSpacing;

    private TimelineSpanSizeLookup lookup;

    private int spanCount = 1;

    public TimelineItemDecoration(int spacing) {
        this.spacing = spacing;
        // halfSpacing is one and a half times spacing, with integer division rounding down:
        // spacing 8 gives 12, and spacing 5 gives 7.
        this.halfSpacing = spacing * 3 / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (lookup == null) {
            return;
        }

        int pos = parent.getChildAdapterPosition(view);
        int spanSize = lookup.getSpanSize(pos);
        // Passing 0 as spanCount makes any position the lookup never stored report column 0.
        int spanOffset = lookup.getSpanIndex(pos, 0);
        int groupOffset = lookup.getGroupIndex(pos);
        int groupCount = lookup.getGroupCount();

        int left;
        int right;
        if (spanOffset == 0) {
            left = (spanSize == spanCount) ? halfSpacing : halfSpacing;
            right = (spanSize == spanCount) ? halfSpacing : spacing;
        } else {
            left = (spanOffset + spanSize == spanCount) ? spacing : spacing;
            right = (spanOffset + spanSize == spanCount) ? halfSpacing : spacing;
        }

        int top;
        int bottom;
        // Rows are the lookup's groups: the first row gets halfSpacing on top, the last row gets
        // halfSpacing at the bottom, and a single row gets both.
        if (groupOffset == 0) {
            top = halfSpacing;
            bottom = (groupCount == 1) ? halfSpacing : spacing;
        } else {
            top = groupOffset == groupCount - 1 ? spacing : spacing;
            bottom = groupOffset == groupCount - 1 ? halfSpacing : spacing;
        }

        outRect.set(left, top, right, bottom);
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setLookup(TimelineSpanSizeLookup lookup) {
        this.lookup = lookup;
    }
}
