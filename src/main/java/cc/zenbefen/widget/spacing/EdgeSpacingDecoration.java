/*
 * Spaces the items of a grid with spanCount columns. Outer edges get edgeSpacing, and each inner
 * side gets half the item spacing, so two neighbours sit a full spacing apart.
 */
package cc.zenbefen.widget.spacing;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int edgeSpacing;

    private final int halfSpacing;

    public EdgeSpacingDecoration(int mSpacing, int edgeSpacing, int spanCount) {
        // Integer half: a spacing of 9 gives 4, so inner gaps total 8.
        this.halfSpacing = mSpacing / 2;
        this.edgeSpacing = edgeSpacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        // Requires an attached adapter.
        int itemCount = parent.getAdapter().getItemCount();

        // The first row gets the top edge.
        if (position < spanCount) {
            outRect.top = edgeSpacing;
        } else {
            outRect.top = halfSpacing;
        }

        // Items in the last row get the bottom edge. With 9 items and 3 spans, that is
        // positions 6 to 8.
        if (position / spanCount == (itemCount - 1) / spanCount) {
            outRect.bottom = edgeSpacing;
        } else {
            outRect.bottom = halfSpacing;
        }

        int column = position % spanCount;
        // With one span, every item is column 0, getting an edge on the left and a half on the
        // right.
        if (column == 0) {
            outRect.left = edgeSpacing;
            outRect.right = halfSpacing;
        } else if (column == spanCount - 1) {
            outRect.left = halfSpacing;
            outRect.right = edgeSpacing;
        } else {
            outRect.left = halfSpacing;
            outRect.right = halfSpacing;
        }
    }

}
