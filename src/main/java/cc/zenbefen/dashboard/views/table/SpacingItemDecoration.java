/*
 * Adds a bottom gap to every RecyclerView row except the last, by comparing the row's adapter
 * position with the item count.
 */
package cc.zenbefen.dashboard.views.table;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a gap of the given height below every row but the last.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * In pixels; 0 until setSpacing is called. It is read each time offsets are requested.
     */
    private int spacing;

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // With 4 items, positions 0 to 2 get the gap and 3 does not. A position of -1, or a
        // missing adapter, gets no gap.
        if (adapter != null && position >= 0 && position < adapter.getItemCount() - 1) {
            outRect.set(0, 0, 0, spacing);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }
}
