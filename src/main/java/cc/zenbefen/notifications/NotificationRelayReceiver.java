/*
 * Final receiver of the ordered broadcast sent by BaseNotificationService. When no earlier
 * receiver changed the result from RESULT_OK, it enqueues the notification again as a status job
 * on the given service class, and that job is posted directly.
 */
package cc.zenbefen.notifications;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NotificationRelayReceiver extends BroadcastReceiver{

    private final Class<? extends BaseNotificationService> serviceClass;

    public NotificationRelayReceiver(Class<? extends BaseNotificationService> serviceClass) {
        this.serviceClass = serviceClass;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Only title, message, deviceId, mode and name are carried over; any other extra of the
        // broadcast is not passed on.
        if (BaseNotificationService.ACTION_NOTIFICATION.equals(action) && getResultCode() == Activity.RESULT_OK) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");

            int deviceId = intent.getIntExtra("deviceId", -1);

            NotificationMode mode = (NotificationMode) intent.getSerializableExtra("mode");
            String name = intent.getStringExtra("name");

            BaseNotificationService.sendStatusNotification(context, serviceClass, title, message, mode, name, deviceId);
        }
    }

}
