/*
 * Callback that receives an int id when a tab is selected.
 */
package cc.zenbefen.dashboard;

public interface TabSelectionListener {

    void onTabSelected(int id);

}
