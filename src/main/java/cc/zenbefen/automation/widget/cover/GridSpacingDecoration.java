/*
 * Adds spacing around the items of a two-column grid. The outer edges of the grid get the full
 * spacing and the edges between items get half, so two neighbours together leave one full spacing
 * between them.
 */
package cc.zenbefen.automation.widget.cover;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int halfSpacing;

    /**
     * Fixed at 2 and never changed, so the decoration assumes two columns.
     */
    private int spanCount = 2;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
        // Integer division: a spacing of 15 gives 7, so inner gaps are 14.
        this.halfSpacing = spacing / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        int row = position / spanCount;

        if (row == 0) {
            outRect.top = spacing;
            outRect.bottom = halfSpacing;
        } else {
            int itemCount = parent.getAdapter().getItemCount();
            // Rounds itemCount / spanCount up and takes the last index. For 5 items that is 5 / 2
            // + 1 - 1 = 2, so position 4 gets top halfSpacing and bottom spacing. With a single
            // row, the row 0 branch matches first and its bottom stays halfSpacing.
            int lastRow = itemCount / spanCount + (itemCount % spanCount > 0 ? 1 : 0) - 1;
            if (row == lastRow) {
                outRect.top = halfSpacing;
                outRect.bottom = spacing;
            } else {
                outRect.bottom = (outRect.top = halfSpacing);
            }
        }

        if (column == 0) {
            outRect.left = spacing;
            outRect.right = halfSpacing;
        } else if (column == spanCount - 1) {
            outRect.left = halfSpacing;
            outRect.right = spacing;
        } else {
            outRect.right = (outRect.left = halfSpacing);
        }
    }
}
