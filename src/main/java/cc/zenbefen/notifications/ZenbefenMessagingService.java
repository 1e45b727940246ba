/*
 * Receives Firebase Cloud Messaging messages and forwards them as jobs to the notification service
 * named by the Application. Messages are dropped when the Application does not implement
 * NotificationServiceProvider. Token refreshes are relayed as an in-process broadcast.
 */
package cc.zenbefen.notifications;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.logging.LogHelper;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.util.ParseUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Handles two payload shapes. A notification payload becomes a remote push with optional "link"
 * and "zenbefen" data. A data-only payload must carry "message".
 */
public class ZenbefenMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            org.slf4j.Logger logger = LogHelper.getProvider().getRootLogger();
            logger.debug("onMessageReceived: notification.title={} notification.body={}", notification.getTitle(), notification.getBody());

            BaseApplication app = (BaseApplication) getApplication();

            // With a notification payload the title and body come from the notification and only
            // "link" and "zenbefen" are read from data; either may be null.
            Map<String, String> data = remoteMessage.getData();
            String link = data.get("link");
            String zenbefenLink = data.get("zenbefen");

            if (app instanceof NotificationServiceProvider) {
                NotificationServiceProvider provider = (NotificationServiceProvider) app;
                // The body is passed before the title, matching sendRemotePush's
                // message-then-title order, and the mode is fixed to GENERAL.
                BaseNotificationService.sendRemotePush(
                        this, provider.getServiceClass(),
                        notification.getBody(),
                        notification.getTitle(),
                        NotificationMode.GENERAL, link, zenbefenLink
                );
            }
        } else {
            Map<String, String> data = remoteMessage.getData();
            String message = data.get("message");
            if (message == null) {
                return;
            }

            String title = data.get("title");
            // An unknown or missing mode becomes DEVICES, e.g. "automation" gives AUTOMATION but
            // no "mode" key gives DEVICES.
            NotificationMode mode = NotificationMode.parse(data.get("mode"));
            String name = data.get("name");
            // The -1 default matches the one onHandleWork uses for a missing deviceId extra, which
            // for DEVICES leads to channel "device_-1".
            int deviceId = ParseUtils.parseIntOrDefault(data.get("deviceId"), -1);

            org.slf4j.Logger logger = LogHelper.getProvider().getRootLogger();
            logger.debug("onMessageReceived: title={} message={} channel={} deviceId={}", title, message, mode, deviceId);

            BaseApplication app = (BaseApplication) getApplication();

            if (app instanceof NotificationServiceProvider) {
                NotificationServiceProvider provider = (NotificationServiceProvider) app;
                // No status flag is set, so onHandleWork chooses between posting directly and
                // rebroadcasting.
                BaseNotificationService.sendNotification(
                        this, provider.getServiceClass(), title, message, mode, name, deviceId
                );
            }
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // Receivers must register for this exact action with LocalBroadcastManager; the new token
        // is sent under the "token" extra and is not stored here.
        Intent pushTokenUpdate = new Intent("com.zenbefen.android.service.PUSH_TOKEN_REFRESH");
        pushTokenUpdate.putExtra("token", s);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.sendBroadcast(pushTokenUpdate);
    }

}
