package cc.zenbefen.widget.drag;

/**
 * Interface to notify an item ViewHolder of relevant callbacks from the item touch callback.
 */
public interface ItemTouchViewHolder {

    /**
     * Called when the {@link androidx.recyclerview.widget.ItemTouchHelper.Callback} first registers an item being
     * swiped or dragged.
     */
    void onItemSelected();

    /**
     * Called when the drag or swipe interaction with the item is cleared.
     */
    void onItemClear();

    /**
     * Called before the adapter is told to dismiss the swiped item.
     */
    void onItemSwiped();

}
