package cc.zenbefen.notifications;

import com.newpalahsu.ttt.R;

final class NotificationStrings {
    static final int notif_channel_general = R.string.notif_channel_general;
    static final int notif_group_automation = R.string.notif_group_automation;
    static final int notif_group_devices = R.string.notif_group_devices;
    static final int notif_group_rule_engine = R.string.notif_group_rule_engine;
}
