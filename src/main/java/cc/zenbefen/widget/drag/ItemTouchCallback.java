/*
 * Connects RecyclerView touch gestures to a DragAdapter through ItemTouchHelper. Allowed
 * directions depend on the layout. A grid can be dragged in four directions and swiped vertically.
 * Other layouts drag vertically and swipe sideways. Each drag step goes to the adapter at once.
 * The start and end positions of the gesture are kept in fromPosition and toPosition. clearView
 * reports the net move to the OnItemMoveListener and then resets them. Holders that implement
 * ItemTouchViewHolder are told when they are selected, cleared and swiped. A DragStateAdapter is
 * also given the selected position, and -1 when the item is cleared.
 */
package cc.zenbefen.widget.drag;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemTouchCallback extends ItemTouchHelper.Callback {

    /**
     * Receives every single move step and every dismissal.
     */
    private final DragAdapter adapter;

    /**
     * fromPosition holds where the dragged item started and toPosition where it last landed. Both
     * are -1 until onMove records a step, and clearView resets them to -1 after each gesture.
     */
    private int fromPosition = -1;
    private int toPosition = -1;

    /**
     * Optional. While null, net moves are not reported.
     */
    private OnItemMoveListener moveListener;

    public ItemTouchCallback(DragAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // In a grid, swipes run up and down, which is why onChildDraw uses dY for grids.
        if (layoutManager instanceof GridLayoutManager) {
            final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
        } else {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.ViewHolder viewHolder,
            @NonNull RecyclerView.ViewHolder target) {
        // A move is refused unless both holders return the same getItemViewType().
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            // Returning false tells ItemTouchHelper not to swap the items, so the adapter is never
            // asked.
            return false;
        }
        // Only the first accepted step of a gesture sets this. Dragging 2 to 3 and then 3 to 4
        // leaves fromPosition at 2 and toPosition at 4.
        if (fromPosition == -1) {
            fromPosition = viewHolder.getAdapterPosition();
        }
        toPosition = target.getAdapterPosition();

        // The adapter sees each single step, such as 2 to 3 and then 3 to 4, not the net move.
        adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int swipeDir) {
        // The holder is told before the adapter is asked to dismiss its position.
        if (viewHolder instanceof ItemTouchViewHolder) {
            ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
            itemViewHolder.onItemSwiped();
        }
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Delegated, so the adapter can turn long-press dragging on or off between gestures.
        return adapter.isLongPressDragEnabled();
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only non-idle states notify, and these cover both drag and swipe. The release is handled
        // in clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchViewHolder) {
                ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
                itemViewHolder.onItemSelected();

                if (adapter instanceof DragStateAdapter) {
                    ((DragStateAdapter) adapter).onDragPositionChanged(viewHolder.getAdapterPosition());
                }
            }
        }

        // Super runs after the holder and adapter hooks.
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Undoes the fade set by onChildDraw during a swipe, so a reused view is not left
        // translucent.
        viewHolder.itemView.setAlpha(1);

        if (viewHolder instanceof ItemTouchViewHolder) {
            ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
            itemViewHolder.onItemClear();

            // -1 tells the adapter that no item is selected any more.
            if (adapter instanceof DragStateAdapter) {
                ((DragStateAdapter) adapter).onDragPositionChanged(-1);
            }
        }

        // A drag that returns to its start, such as 2 to 3 and back to 2, ends with fromPosition
        // equal to toPosition. That case is not reported. The reset keeps the next gesture from
        // inheriting this start position.
        if (fromPosition != -1 && toPosition != -1) {
            if (fromPosition != toPosition && moveListener != null) {
                moveListener.onItemMoved(fromPosition, toPosition);
            }
            fromPosition = -1;
            toPosition = -1;
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.ViewHolder viewHolder,
            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Drags and other states fall through to the default drawing.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fades with distance: an offset of half the width (the height in a grid) gives alpha
            // 0.5, and the full size gives 0.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                // Grid items are swiped vertically, so the fade is driven by the vertical offset.
                float alpha = 1 - Math.abs(dY) / (float) viewHolder.itemView.getHeight();
                viewHolder.itemView.setAlpha(alpha);
                viewHolder.itemView.setTranslationY(dY);
            } else {
                // List items are swiped sideways, so the horizontal offset is used. For example, a
                // width of 400 and a dX of -100 give alpha 0.75.
                float alpha = 1 - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
                viewHolder.itemView.setAlpha(alpha);
                viewHolder.itemView.setTranslationX(dX);
            }
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    /**
     * Pass null to stop net-move reports.
     */
    public void setMoveListener(OnItemMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    /**
     * Called at most once per gesture, from clearView, with the start position and the final
     * adapter position.
     */
    public interface OnItemMoveListener {

        void onItemMoved(int fromPos, int toPos);

    }

}
