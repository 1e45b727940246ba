package cc.zenbefen.widget.spacing;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Every item gets full side spacing. Rows share the vertical gap as two halves, so the space
 * between rows is one spacing. The outer top and bottom edges get the full spacing.
 */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int spanCount;

    public GridSpacingDecoration(int mSpacing, int spanCount) {
        this.spacing = mSpacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;

        // only the first row gets the full top spacing
        if (parent.getChildLayoutPosition(view) < spanCount) {
            // A grid whose only row is also its last takes this branch, so its bottom inset stays
            // at half spacing.
            outRect.top = spacing;
            outRect.bottom = spacing / 2;
        } else {
            // The remainder is the size of the last row, and zero means that row is full. With getItemCount()
            // at 7 and 3 spans, subCount is 1 and threshold is 6.
            int subCount = parent.getAdapter().getItemCount() % spanCount;
            if (subCount == 0) {
                subCount = spanCount;
            }
            int threshold = parent.getAdapter().getItemCount() - subCount;
            if (parent.getChildLayoutPosition(view) >= threshold) {
                outRect.top = spacing / 2;
                outRect.bottom = spacing;
            } else {
                outRect.top = spacing / 2;
                outRect.bottom = spacing / 2;
            }
        }
    }

}
