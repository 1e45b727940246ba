package cc.zenbefen.ui.fragment.group;

/**
 * Action listener for group creation and management.
 */
public interface GroupActionListener {

    void onTemplateSelected(int id);

    /**
     * GroupDevicesFragment only calls this with at least one id.
     */
    void onDevicesSelected(int[] deviceIds);

    void onGroupNameSet(String groupName);

}
