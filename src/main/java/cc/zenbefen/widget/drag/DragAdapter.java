/*
 * Hooks that ItemTouchCallback calls for drag moves, swipe dismissals and long-press checks.
 */
package cc.zenbefen.widget.drag;

public interface DragAdapter {

    void onItemDismiss(int position);

    boolean isLongPressDragEnabled();

    boolean onItemMove(int fromPosition, int toPosition);

}
