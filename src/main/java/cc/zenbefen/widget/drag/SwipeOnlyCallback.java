/*
 * Lets RecyclerView items be swiped away sideways and never dragged. An item can be swiped only
 * while the SwipeDismissAdapter reports swiping enabled and the holder implements
 * SwipeEnabledHolder. Otherwise it gets no movement flags at all. A completed swipe passes the
 * holder's adapter position to onSwipeDismissed. While the item moves, onChildDraw fades it with
 * its horizontal offset. clearView restores full opacity afterwards.
 */
package cc.zenbefen.widget.drag;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeOnlyCallback extends ItemTouchHelper.Callback {

    /**
     * Decides which items may be swiped and receives dismissals.
     */
    private final SwipeDismissAdapter swipeAdapter;

    public SwipeOnlyCallback(SwipeDismissAdapter swipeAdapter) {
        this.swipeAdapter = swipeAdapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Checked on every call, so the adapter's answer can change between gestures.
        if (swipeAdapter.isSwipeEnabled() && viewHolder instanceof SwipeEnabledHolder) {
            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Both branches give the same flags: no drag, and swipe toward start or end.
            if (layoutManager instanceof GridLayoutManager) {
                final int dragFlags = 0;
                final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
                return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
            } else {
                final int dragFlags = 0;
                final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
                return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
            }
        } else {
            // Zero flags mean this holder can neither be dragged nor swiped.
            return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
        }
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.ViewHolder viewHolder,
            @NonNull RecyclerView.ViewHolder target) {
        // Never reorders items, since no drag flags are ever granted.
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int swipeDir) {
        // Passes the adapter position of the swiped holder.
        swipeAdapter.onSwipeDismissed(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long-press dragging is off. Swiping is gated only by getMovementFlags.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Resets the alpha lowered by onChildDraw, because the view may be reused.
        viewHolder.itemView.setAlpha(1);
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.ViewHolder viewHolder,
            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Swipes are only horizontal here, so only dX counts. A width of 400 and a dX of 200
            // give alpha 0.5.
            float alpha = 1 - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

}
