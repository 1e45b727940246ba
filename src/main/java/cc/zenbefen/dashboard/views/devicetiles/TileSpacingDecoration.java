package cc.zenbefen.dashboard.views.devicetiles;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Offsets tiles by their lookup position. With setSpacing(4), outer edges get 8px and neighbours
 * get 4 + 4 = 8px between them, so all gaps match.
 */
final class TileSpacingDecoration extends RecyclerView.ItemDecoration {

    private DeviceTileSpanLookup spanSizeLookup;

    private int spacing = 2;
    private int fullSpan = 1;

    private int top = 0;
    private int left = 0;

    /**
     * Outer cells get the edge offsets (left/top), inner sides of cells get the spacing.
     */
    @Override
    public void getItemOffsets(Rect outRect,
                              View view,
                              RecyclerView parent,
                              RecyclerView.State state) {

        // Without a lookup no offsets are set and outRect stays as passed in.
        if (spanSizeLookup == null) {
            return;
        }

        int spanSize;
        int columnIndex;
        int rowIndex;
        int rowCount;

        int position = parent.getChildAdapterPosition(view);
        spanSize = spanSizeLookup.getSpanSize(position);
        columnIndex = spanSizeLookup.getSpanIndex(position, 0);
        rowIndex = spanSizeLookup.getRow(position);
        rowCount = spanSizeLookup.getRowCount();

        int left;
        int right;

        //it is the first element in some row
        if (columnIndex == 0) {
            //if the span size of that element is full span - use the edge offset on both sides
            //because current element is the only one in the current row
            if (spanSize == fullSpan) {
                // The left edge offset is reused on the right so both outer edges match.
                right = left = this.left;

            } else {
                //otherwise it is the first element in current row
                left = this.left;
                right = spacing;
            }
            //it is the last element in current row
        } else if (columnIndex + spanSize == fullSpan) {
            // This test detects the last cell only if fullSpan equals the grid's column count, so
            // setFullSpan must be kept in sync.
            left = spacing;
            right = this.left;
            //it is a middle element in current row
        } else {
            left = spacing;
            right = spacing;
        }

        int top;
        int bottom;

        if (rowIndex == 0) {
            //current item is from the first row
            top = this.top;
            //if current row is not the last row - we need to add spacing to the bottom
            bottom = rowCount != 1 ? spacing : top;

        } else if (rowIndex == rowCount - 1) {
            // The top edge offset is reused at the bottom edge.
            bottom = this.top;
            top = spacing;
            //current row is one of the middle ones
        } else {
            top = spacing;
            bottom = spacing;
        }

        outRect.set(left, top, right, bottom);
    }

    public void setFullSpan(int fullSpan) {
        this.fullSpan = fullSpan;
    }

    /**
     * Set spacing globally, which will be used in all directions (left/right/top/bottom)
     *
     * @param spacing spacing which will be applied to offsets of every cell depending on it position
     */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
        // Example: spacing 4 gives edge offsets of 8.
        this.left = top = spacing * 2;
    }

    /**
     * Set spacing globally, but use insets on the left & top
     *
     * @param spacing spacing which will be applied to offsets of every cell depending on it position
     */
    void setSpacingWithInsets(int spacing, int insetStart, int insetTop) {
        this.spacing = spacing;
        // Insets can only widen the edges, never below 2 * spacing.
        this.left = Math.max(spacing * 2, insetStart);
        this.top = Math.max(spacing * 2, insetTop);
    }

    void setSpanSizeLookup(DeviceTileSpanLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
    }
}
