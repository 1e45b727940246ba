/*
 * Callback that SelectableTextView invokes with the new selection after each setSelectedState
 * call.
 */
package cc.zenbefen.dashboard.views.button;

public interface OnSelectedChangedListener {

    public void onSelectedChanged(boolean selected);

}
