/*
 * Holds notification settings, created once in the constructor and never reassigned by this class.
 */
package com.zenbefen.android.model;

@SuppressWarnings("unused")
public class ProfileSettings {

    private final NotificationSettings notificationSettings;

    public ProfileSettings() {
        this.notificationSettings = new NotificationSettings();
    }

    public NotificationSettings getNotificationSettings() {
        return notificationSettings;
    }

}
