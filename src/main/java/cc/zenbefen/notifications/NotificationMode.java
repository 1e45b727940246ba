/*
 * Classifies notifications by source and supplies the channel-group and default-name data
 * BaseNotificationService uses when creating channels.
 */
package cc.zenbefen.notifications;

public enum NotificationMode {

    DEVICES,
    AUTOMATION,
    RULE_ENGINE,
    GENERAL;

    /**
     * Matches enum names case-insensitively, e.g. "rule_engine" gives RULE_ENGINE, while null, ""
     * or "rule-engine" fall back to DEVICES.
     */
    public static NotificationMode parse(String mode) {
        for (NotificationMode notificationMode : NotificationMode.values()) {
            if (notificationMode.name().equalsIgnoreCase(mode)) {
                return notificationMode;
            }
        }
        return DEVICES;
    }

    /**
     * Only GENERAL is ungrouped, so its channel is created without a group.
     */
    public boolean isGrouped() {
        switch (this) {
            case DEVICES:
            case AUTOMATION:
            case RULE_ENGINE:
                return true;
        }
        return false;
    }

    public int getGroupNameRes() {
        switch (this) {
            case DEVICES: return NotificationStrings.notif_group_devices;
            case AUTOMATION: return NotificationStrings.notif_group_automation;
            case RULE_ENGINE: return NotificationStrings.notif_group_rule_engine;
        }
        return NotificationStrings.notif_channel_general;
    }

    /**
     * Used as the channel name, and except for DEVICES also as the channel id, when a notification
     * carries no name.
     */
    public String getDefaultName() {
        switch (this) {
            case DEVICES: return "Unnamed device";
            case AUTOMATION: return "Unnamed automation";
            case RULE_ENGINE: return "Unnamed rule";
        }
        return "General";
    }
}
