/*
 * Lets the Application name the concrete notification service that messages are enqueued on.
 */
package cc.zenbefen.notifications;

public interface NotificationServiceProvider {
    Class<? extends BaseNotificationService> getServiceClass();
}
