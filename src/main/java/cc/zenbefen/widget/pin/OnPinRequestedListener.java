/*
 * Callback that receives the index of the row whose pin button was tapped.
 */
package cc.zenbefen.widget.pin;

public interface OnPinRequestedListener {

    void onPinRequested(int index);
}
