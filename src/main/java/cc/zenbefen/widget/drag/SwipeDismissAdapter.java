/*
 * Hooks SwipeOnlyCallback uses to gate swiping and report swiped-away positions.
 */
package cc.zenbefen.widget.drag;

public interface SwipeDismissAdapter {

    void onSwipeDismissed(int viewHolderPosition);

    boolean isSwipeEnabled();

}
