package cc.zenbefen.ui.fragment.dashboard;

/**
 * Simple listener for tabs visibility management.
 *
 */
public interface TabsVisibilityListener {

    /**
     * Called only while the fragment is visible, with whether its group tabs are showing.
     */
    void setTabsVisible(boolean visible);

}
