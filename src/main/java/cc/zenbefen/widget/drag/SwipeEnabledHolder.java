/*
 * Marker interface: SwipeOnlyCallback lets only holders implementing it be swiped.
 */
package cc.zenbefen.widget.drag;

public interface SwipeEnabledHolder  {

}
