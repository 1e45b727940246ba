/*
 * Adds spacing around RecyclerView items so outer edges get 1.5 times the spacing and inner gaps
 * get exactly one spacing. getItemOffsets picks a single-column layout or a grid layout by
 * spanCount. spanCount starts at 1 and only changes through setSpanCount, so grids must set it
 * before layout.
 */
package app.ui.widgets;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int edgeSpacing;
    /**
     * Integer halves: spacing 7 gives edgeSpacing 10 and halfSpacing 3, so inner column gaps can
     * be one pixel short of spacing.
     */
    private final int halfSpacing;
    private int spanCount = 1;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
        edgeSpacing = 3 * spacing / 2;
        halfSpacing = spacing / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The item's index in the adapter, used to tell first, middle and last items apart.
        int position = parent.getChildAdapterPosition(view);
        int itemsCount = parent.getAdapter().getItemCount();

        // Only the first item gets a top offset; every other item takes its gap from the bottom
        // offset of the one above, so gaps are never doubled.
        if (spanCount == 1) {
            outRect.left = edgeSpacing;
            outRect.right = edgeSpacing;

            if (position == 0) {
                outRect.top = edgeSpacing;
                outRect.bottom = spacing;
            } else if (position < itemsCount - 1) {
                outRect.bottom = spacing;
            } else {
                outRect.bottom = edgeSpacing;
            }
        } else {
            // Column of item in [0, spanCount)
            int column = position % spanCount;
            // Row is 1-based: with 3 spans, position 4 is column 1, row 2.
            int row    = (position / spanCount) + 1;
            // Rounds up: 7 items over 3 spans give 2 + 1 = 3 rows.
            int rowsCount = (itemsCount / spanCount) + ((itemsCount % spanCount == 0) ? 0 : 1);

            // Neighbouring columns each give halfSpacing, which adds up to one spacing between
            // them, while outer columns keep edgeSpacing.
            if (column == 0) {
                outRect.left = edgeSpacing;
                outRect.right = halfSpacing;
            } else if (column == spanCount - 1) {
                outRect.left = halfSpacing;
                outRect.right = edgeSpacing;
            } else {
                outRect.left = outRect.right = halfSpacing;
            }

            if (row == 1) {
                outRect.top = edgeSpacing;
                outRect.bottom = spacing;
            } else if (row == rowsCount) {
                outRect.bottom = edgeSpacing;
            } else {
                outRect.bottom = spacing;
            }
        }
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }
}
