/*
 * Adds a hook told the selected item's adapter position, and -1 when it is released.
 */
package cc.zenbefen.widget.drag;

public interface DragStateAdapter extends DragAdapter {

    void onDragPositionChanged(int position);

}
